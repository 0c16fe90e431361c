/*
 * Title bar with a left area, a centered title and a right area, each filled from XML attributes
 * or from setters. The attribute constructor reads text, images and colors into fields and
 * inflates view_title_bar into this layout. onFinishInflate then finds the child views and applies
 * those fields, so the view references exist only after inflation finishes and never in the layout
 * editor. Text setters either show their view with its stored color or hide it when given nothing,
 * and click listeners attach to whole areas.
 */
package net.alnetro.powerstripplus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.res.Styleable;

/**
 * 对TitleBar的封装, 可以直接在Layout文件中配置
 */
public class CommonTitleBar extends RelativeLayout {
    /**
     * Passed as the interval to both click wrappers.
     */
    private static final int CLICK_INTERVAL = 500;

    private String leftBtnText; //住按钮文字
    private int leftBtnImgRes;  //住按钮背景图片

    private String rightBtnText; //右按钮文字
    private int rightBtnImgRes; //右按钮背景

    private String extraText;   //补加文字内容

    private String titleValue;//标题栏中间文字内容

    private int titleColor; //标题颜色
    private int leftColor;
    private int rightColor;

    private int backgroundColor; //titleBar的背景色
    private int backgroundResId; //titleBar的背景

    private LinearLayout leftArea;
    private LinearLayout rightArea;

    private ImageView leftButton;
    private TextView leftText; //添加作为左按钮
    private TextView titleText;
    private ImageView rightButton;
    private TextView rightText = null;//添加文字作为右按钮

    public CommonTitleBar(Context context) {
        super(context);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indexes are positions in the Styleable.CommonTitleBar array, so they must follow its
        // order; missing texts read as null and missing resources as 0.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                Styleable.CommonTitleBar);
        leftBtnText = ta.getString(2);
        leftBtnImgRes = ta.getResourceId(1, 0);
        titleValue = ta.getString(4);
        rightBtnText = ta.getString(8);
        rightBtnImgRes = ta.getResourceId(10, 0);
        extraText = ta.getString(0);
        // When an attribute is absent, the color default comes from the app's color resources.
        titleColor = ta.getColor(5, getResources().getColor(R.color.color_343434));
        backgroundColor = ta.getColor(6, getResources().getColor(R.color.color_f7f7f8));
        backgroundResId = ta.getResourceId(7, 0);
        rightColor = ta.getColor(9, getResources().getColor(R.color.color_77bd26));
        leftColor = ta.getColor(3, getResources().getColor(R.color.white));

        // Inflating with this as root adds the bar's views as children of this layout.
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this);
        if (this.isInEditMode()) {
            ta.recycle();
        }
    }

    //layout文件绘制完成后才会调
    @Override
    protected void onFinishInflate() {
        // In the layout editor the child lookups and the setup below are skipped, so the inflated
        // views keep their layout defaults.
        if (this.isInEditMode()) return;

        leftArea = (LinearLayout) findViewById(R.id.title_left_area);
        rightArea = (LinearLayout) findViewById(R.id.title_right_area);

        leftButton = (ImageView) findViewById(R.id.title_left_btn);
        // The setters below use the views found here, so they must only run after onFinishInflate.
        leftText = (TextView) findViewById(R.id.title_left);
        titleText = (TextView) findViewById(R.id.title_middle);
        rightButton = (ImageView) findViewById(R.id.title_right_btn);
        rightText = (TextView) findViewById(R.id.title_right);

        // A zero image resource hides the image button entirely.
        if (leftBtnImgRes != 0) {
            leftButton.setImageResource(leftBtnImgRes);
            leftButton.setVisibility(View.VISIBLE);
        } else {
            leftButton.setVisibility(View.GONE);
        }

        if (rightBtnImgRes != 0) {
            rightButton.setImageResource(rightBtnImgRes);
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }

        setLeftTxtBtn(leftBtnText);
        setTitleTxt(titleValue);
        setRightTxtBtn(rightBtnText);

        // A background resource wins over the background color.
        if(backgroundResId != 0){
            setTitleBarBackgroundResource(backgroundResId);
        }else {
            setTitleBarBackgroundColor(backgroundColor);
        }
        super.onFinishInflate();
    }

    //设置右按钮文字
    public void setRightTxtBtn(String userTxt) {
        // Null or empty text hides the view; the text color is reapplied each time the view is
        // shown.
        if (!TextUtils.isEmpty(userTxt)) {
            rightText.setText(userTxt);
            rightText.setVisibility(VISIBLE);
            rightText.setTextColor(rightColor);
        } else {
            rightText.setVisibility(GONE);
        }
    }

    public void setRightTxtBtn(int txtId) {
        // Resource id 0 counts as no text and hides the view.
        if (txtId != 0) {
            rightText.setText(txtId);
            rightText.setVisibility(VISIBLE);
            rightText.setTextColor(rightColor);
        } else {
            rightText.setVisibility(GONE);
        }
    }

    //设置左按钮文字
    public void setLeftTxtBtn(String userTxt) {
        if (!TextUtils.isEmpty(userTxt)) {
            leftText.setText(userTxt);
            leftText.setVisibility(VISIBLE);
            leftText.setTextColor(leftColor);
        } else {
            leftText.setVisibility(GONE);
        }
    }

    public void setLeftTxtBtn(int txtId) {
        if (txtId != 0) {
            leftText.setText(txtId);
            leftText.setVisibility(VISIBLE);
            leftText.setTextColor(leftColor);
        } else {
            leftText.setVisibility(GONE);
        }
    }

    // 设置标题文字
    public void setTitleTxt(String userTxt) {
        if (!TextUtils.isEmpty(userTxt)) {
            titleText.setText(userTxt);
            titleText.setVisibility(VISIBLE);
            titleText.setTextColor(titleColor);
        } else {
            titleText.setVisibility(GONE);
        }
    }

    public void setTitleTxt(int txtId) {
        if (txtId != 0) {
            titleText.setText(txtId);
            titleText.setVisibility(VISIBLE);
            titleText.setTextColor(titleColor);
        } else {
            titleText.setVisibility(GONE);
        }
    }

    public void hideLeftArea() {
        leftArea.setVisibility(GONE);
    }

    public void hideRightArea() {
        rightArea.setVisibility(GONE);
    }

    public void showLeftArea() {
        leftArea.setVisibility(VISIBLE);
    }

    public void showRightArea() {
        rightArea.setVisibility(VISIBLE);
    }

    /** Shows both button areas again after their images were changed. */
    public void refreshButtons() {
        showLeftArea();
        showRightArea();
    }

    public void setLeftBtnOnclickListener(OnClickListener listener) {
        TitleBarClickListener onclickListener = new TitleBarClickListener(this, CLICK_INTERVAL, listener);
        // The listener is set on leftArea as a whole, wrapped together with this bar and
        // CLICK_INTERVAL.
        leftArea.setOnClickListener(onclickListener);
    }

    public void setRightBtnOnclickListener(OnClickListener listener) {
        // The right area uses TitleBarDebounceClickListener, a different wrapper from the left
        // one.
        TitleBarDebounceClickListener onclickListener = new TitleBarDebounceClickListener(this, CLICK_INTERVAL, listener);
        rightArea.setOnClickListener(onclickListener);
    }

    //设置titleBar的背景
    public void setTitleBarBackgroundColor(int color) {
        // Colors the title_out_frame child rather than this layout itself.
        findViewById(R.id.title_out_frame).setBackgroundColor(color);
    }
    public void setTitleBarBackgroundResource(int resourceId) {
        findViewById(R.id.title_out_frame).setBackgroundResource(resourceId);

    }
    public void setLeftButtonImg(int resId) {
        // Id 0 is ignored and leaves the button as it is, unlike onFinishInflate, which hides the
        // button for 0.
        if (resId != 0){
            leftButton.setVisibility(VISIBLE);
            leftButton.setImageResource(resId);
        }
    }

    public void setRightButtonImg(int resId) {
        if (resId != 0){
            rightButton.setVisibility(VISIBLE);
            rightButton.setImageResource(resId);
        }
    }
    public View getRightButton(){
        // Returns the right text view, not the right image button.
        return rightText;
    }
}
