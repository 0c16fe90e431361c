/*
 * Lets the user answer a device control request stored as an AlarmInfo row. onCreate loads the row
 * by the id in the arguments. initViews shows its text and either the two buttons or the final
 * dispose state; the buttons get AuthAcceptClickListener. acceptInvite and refuseInvite each send
 * the answer through the device manager, cancel the notification, record the dispose type and
 * finish the activity.
 */
package net.alnetro.powerstripplus.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.bean.AlarmInfo;
import net.alnetro.powerstripplus.bean.DeviceInfoDB;
import net.alnetro.powerstripplus.db.dao.DaoFactory;
import net.alnetro.powerstripplus.notification.NotificationHelper;
import net.alnetro.powerstripplus.service.CoreService;

public class AuthAcceptFragment extends BaseTitleFragment {

	private Button refuseButton;
	private Button acceptButton;
	private TextView disposedText;
	private AlarmInfo alarmInfo;

	private View.OnClickListener clickListener = new AuthAcceptClickListener(this);

	public static AuthAcceptFragment newInstance(Bundle args) {
		AuthAcceptFragment fragment = new AuthAcceptFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// -1 means no id. Bundle.getLong returns 0 when the key is missing from a non-null bundle,
		// so that case queries id 0 rather than skipping the lookup.
		long alarmId = -1;
		if (getArguments() != null) {
			alarmId = getArguments().getLong("alarm_info_id");
		}

		if (alarmId != -1) {
			alarmInfo = DaoFactory.getAlarmInfoDao().getById(alarmId);
		}

		// A missing row yields a blank ALARM-type AlarmInfo, so initViews can read text and
		// disposeType without null checks.
		if (alarmInfo == null) {
			alarmInfo = new AlarmInfo(AlarmInfo.Type.ALARM);
		}
	}

	@Override
	protected void initViews(View rootView, Bundle savedInstanceState) {
		initTitleBar(rootView);
		titleBar.setTitleTxt(R.string.apply_for_device_control);
		
		TextView authMsg = findView(R.id.auth_msg);
		disposedText = findView(R.id.disposed_text);
		refuseButton = findView(R.id.refuse_auth);
		acceptButton = findView(R.id.accept_auth);
		authMsg.setText(alarmInfo.text);
		
		// A refused, accepted or canceled alarm hides both buttons and shows its state text. Only
		// an undisposed alarm gets click listeners, so an answered request cannot be sent again
		// from this screen.
		if (AlarmInfo.DisposeType.REFUSED == alarmInfo.disposeType) {
			showRefusedState();
		} else if (AlarmInfo.DisposeType.ACCEPTED == alarmInfo.disposeType) {
			showAcceptedState();
		} else if (AlarmInfo.DisposeType.CANCELED == alarmInfo.disposeType) {
			showCanceledState();
		} else {
			refuseButton.setOnClickListener(clickListener);
			acceptButton.setOnClickListener(clickListener);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.frag_auth_accept;
	}

	private void showCanceledState() {
		refuseButton.setVisibility(View.GONE);
		acceptButton.setVisibility(View.GONE);
		disposedText.setVisibility(View.VISIBLE);
		disposedText.setText(R.string.canceled);
	}

	private void showAcceptedState() {
		refuseButton.setVisibility(View.GONE);
		acceptButton.setVisibility(View.GONE);
		disposedText.setVisibility(View.VISIBLE);
		disposedText.setText(R.string.accepted);
	}

	private void showRefusedState() {
		refuseButton.setVisibility(View.GONE);
		acceptButton.setVisibility(View.GONE);
		disposedText.setVisibility(View.VISIBLE);
		disposedText.setText(R.string.rejected);
	}

	final void acceptInvite() {
		// The invite is answered with the stored device's QR info, so the device must be in the
		// local database; without it only a toast appears.
		DeviceInfoDB device = DaoFactory.getDeviceDao().getDevice(alarmInfo.device_jid);
		if (device == null) {
			showToast(R.string.wrong_qrcode_format);
		} else {
			try {
				// Assigned before the accept call, so it stays set even if that call throws.
				CoreService.pendingLid = alarmInfo.device_jid;
				ManagerFactory.getDeviceManager().acceptDeviceControlInvite(device.getDeviceQrInfo(), alarmInfo.invite_uid);
				// The notification id is the alarm row id cast to int; ids above Integer.MAX_VALUE
				// wrap.
				NotificationHelper.getInstance().cancelNotification((int)alarmInfo._id);
				// These steps run only if the accept call returned normally. On LinkusException
				// the notification, the stored dispose state and the activity stay as they were,
				// and the error is toasted.
				DaoFactory.getAlarmInfoDao().markDisposed(alarmInfo._id, AlarmInfo.DisposeType.ACCEPTED);
				activity.finish();
			} catch (LinkusException e) {
				showError(e);
			}
		}
	}
	
	/**
	 * Follows the same steps as acceptInvite but rejects the invite, records REFUSED and leaves
	 * CoreService.pendingLid untouched.
	 */
	final void refuseInvite() {
		DeviceInfoDB device = DaoFactory.getDeviceDao().getDevice(alarmInfo.device_jid);
		if (device == null) {
			showToast(R.string.wrong_qrcode_format);
		} else {
			try {
				ManagerFactory.getDeviceManager().rejectDeviceControlInvite(device.getDeviceQrInfo(), alarmInfo.invite_uid);
				NotificationHelper.getInstance().cancelNotification((int)alarmInfo._id);
				DaoFactory.getAlarmInfoDao().markDisposed(alarmInfo._id, AlarmInfo.DisposeType.REFUSED);
				activity.finish();
			} catch (LinkusException e) {
				showError(e);
			}
		}
	}
}
