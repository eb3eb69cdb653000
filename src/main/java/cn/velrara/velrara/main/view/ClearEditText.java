/*
 * EditText that shows a clear icon in its right compound-drawable slot only while it has focus and
 * holds text, and empties itself when a release lands on that icon. The view registers itself as
 * its own focus listener and text watcher. Focus changes record hasFocus, which onTextChanged
 * reads to decide visibility, and both events are then forwarded to the optional custom listeners.
 */
package cn.velrara.velrara.main.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.velrara.velrara.R;

/**
 * 带删除功能的EditText
 */
public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {

    //EditText右侧的删除按钮
    private Drawable clearDrawable;
    //EditText是否有焦点
    private boolean hasFocus;
    /**
     * Optional callbacks; both stay null until set and are checked before each call.
     */
    private FocusChangeListener focusChangeListener;
    private TextChangeListener textChangeListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * 初始化数据
     */
    private void initView() {
        // Index 2 is the right drawable, so an icon given in the layout is used before the default
        // resource.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(getContext(), R.drawable.app_clear_edittext_clear);
        }
        // Bounds are required because setCompoundDrawables, unlike its intrinsic-bounds variant,
        // draws the drawable at whatever bounds it already has.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        //默认设置隐藏图标
        setClearIconVisible(false);
        //设置焦点改变的监听
        setOnFocusChangeListener(this);
        //设置输入框里面内容发生改变的监听
        addTextChangedListener(this);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The check only runs on release, and only while the icon is shown, since a hidden icon
        // leaves slot 2 null.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                //触摸点的x坐标是否落在右侧删除图标的区域内
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight()) && (event.getX() < ((getWidth() - getPaddingRight())));
                //判断是否点击了删除按钮，如果是，则清除文本框中的内容
                if (touchable) {
                    // Example: width 300, right padding 10 and total right padding 60 (drawable
                    // plus padding) accept x strictly between 240 and 290. Clearing the text fires
                    // onTextChanged, which hides the icon.
                    this.setText("");
                }
            }
        }
        // The event still reaches the base class, so focus and cursor handling keep working after
        // a clear.
        return super.onTouchEvent(event);
    }

    /**
     * 当控件焦点发生改变时，调用的方法
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Stored for onTextChanged, which ignores text changes while unfocused.
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange2(hasFocus);
        }
    }

    /**
     * 设置焦点变化的监听器
     */
    public void setFocusChangeListener(FocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    /**
     * 设置文字改变后的监听器
     */
    public void setAfterTextChangedListener(TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    /**
     * 设置删除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     *
     * @param visible true为需要显示，false为不需要显示
     */
    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        // Slots 0, 1 and 3 are re-read, so only the right drawable changes.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);

    }

    /**
     * 当输入框里面内容发生变化的时候
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        // Text set programmatically while unfocused leaves the icon hidden until focus returns.
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    /**
     * 输入框输入之前的事件回调
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Forwards the complete text after every change, including the clear triggered by the
        // icon.
        if (textChangeListener != null) {
            textChangeListener.onTextChange(s.toString());
        }
    }

    /**
     * 自定义焦点发生变化时候的接口
     */
    public interface FocusChangeListener {
        void onFocusChange2(boolean hasFocus);
    }

    /**
     * 自定义文本内容改变之后的接口
     */
    public interface TextChangeListener {
        void onTextChange(String text);
    }

}
