/*
 * Pop-up list of video resolutions for one IP camera. Selecting a row starts SetResolutionTask,
 * which maps the row index to a settings map. The task sends that map, with the current user's
 * bare address and the camera id, through the WebRTC manager. A LinkusException is returned rather
 * than thrown, and onResult shows it as an error toast.
 */
package net.alnetro.powerstripplus.widget.popup;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.HashMap;

import net.alnetro.linkus.helper.app.AbstractActivity;
import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.helper.view.popup.BasePopup;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.powerstripplus.MyApplication;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.activity.BaseActivity;

public class ResolutionPopup extends BasePopup {

    private String cameraId;

    public ResolutionPopup(BaseActivity activity, String cameraId) {
        // The popup's size comes from two dimension resources, in pixels.
        super(activity, activity.getResources().getDimensionPixelOffset(R.dimen.IPCVideoResolutionPopupWidth),
                activity.getResources().getDimensionPixelOffset(R.dimen.IPCVideoResolutionPopupHeight));
        this.cameraId = cameraId;
    }

    @Override
    protected void initPopup() {
        super.initPopup();
        ListView listView = (ListView) findContentView(R.id.popup_base_list);
        // Rows come from the videoResolutions string array; their order defines the index
        // applySettings receives.
        listView.setAdapter(new ArrayAdapter<String>(activity, R.layout.item_text_popup_base, R.id.popup_content,
                resources.getStringArray(R.array.videoResolutions)));
        listView.setOnItemClickListener(new ResolutionItemClickListener(this));
    }

    public class SetResolutionTask extends DataLoader {
        private int resolutionIndex;

        public SetResolutionTask(AbstractActivity activity, int resolutionIndex) {
            super(activity);
            this.resolutionIndex = resolutionIndex;
        }

        @Override
        protected Object getData() {
            return applySettings();
        }

        protected LinkusException applySettings() {
            LinkusException ex = null;
            try {
                HashMap<String, Object> settings = new HashMap<>();
                // Index 0 sends 1280x720, quality mode 1 and bitrate 800000; 1 sends 640x480, mode
                // 1 and 400000; 2 sends 640x480 with mode 0 and no bitrate. Any other index sends
                // an empty map.
                switch (resolutionIndex) {
                    case 0:
                        settings.put("IPC.Video.Resolution", "1280x720");
                        settings.put("IPC.Video.QualityMode", 1);
                        settings.put("IPC.Video.Bitrate", 800000);
                        break;
                    case 1:
                        settings.put("IPC.Video.Resolution", "640x480");
                        settings.put("IPC.Video.QualityMode", 1);
                        settings.put("IPC.Video.Bitrate", 400000);
                        break;
                    case 2:
                        settings.put("IPC.Video.Resolution", "640x480");
                        settings.put("IPC.Video.QualityMode", 0);
                        break;
                }
                ManagerFactory.getWebRTCManager().setIPCameraSettings(
                        MyApplication.getCurrentUser().userBareAddress, cameraId, settings);
            } catch (LinkusException e) {
                // The exception becomes the result; null means the settings call succeeded.
                ex = e;
            }
            return ex;
        }

        @Override
        protected void onResult(Object o) {
            // The cast holds because getData only yields a LinkusException or null.
            handleError((LinkusException) o);
        }

        protected void handleError(LinkusException linkusException) {
            // The base result handling runs before the error toast.
            super.onResult(linkusException);
            if (linkusException != null) {
                // The outer popup's activity shows the toast; nothing is shown on success.
                ResolutionPopup.this.activity.showErrorToast(linkusException);
            }
        }
    }
}
