/*
 * Sends a request for an SMS code to the set phone number, then counts down on the button until it
 * can be used again. The countdown lives in the counter from TimerCounter.getInstance(), not in
 * the button. start() gives it a new Timer only when no countdown is running. Each button joins
 * the counter's listener list through joinCountdown. onTick comes in on the timer thread and posts
 * text changes back to the view. Attaching and detaching join or leave that list, so a button
 * shown later picks up a countdown that is still running.
 */
package com.calmeto.mops.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.request.BaseParam;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.user.HeaderParam;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;

import java.util.Timer;

/**
 * 获取短信验证码按钮：点击后向 dynamiccode/send 请求给 phone 发验证码，并倒计时 60 秒，
 * 倒计时中不可再点。请求经 activity 的 requestManager 发出，结果回到该 activity 的
 * onSuccess/onFailure，请求号为 getRequestWath()。倒计时用共享的 TimerCounter，
 * 离开页面再进入时继续显示剩余秒数。
 */
public class GetCaptchaButton extends TextView implements View.OnClickListener, TimerCounter.CountListener {

    /** 发送验证码的请求路径 */
    public static final String SEND_PATH = "dynamiccode/send";

    /**
     * Seconds written into the counter at each new send; the button shows 60 at once, and the
     * first timer tick comes one second later.
     */
    private static final int COUNT_SECONDS = 60;

    /**
     * Request code sent with the request; the host activity's onSuccess/onFailure can compare it
     * with getRequestWath() to pick out this reply.
     */
    private static final int REQUEST_WATH = 9001;

    /** 发送请求并接收结果的页面 */
    public BaseActivity activity;

    /** 调用方给定的请求参数；为 null 时按 phone、type、checkCode 生成 */
    public BaseParam requestParam;

    /** 非空时用它作请求头的 token（尚未登录保存会话时） */
    public String tokenId;

    /** 当前倒计时；VerifyCodePopup 关闭时会清掉 */
    public TimerCounter timerCounter;

    private String phone;
    private String type;
    private String checkCode;
    private CaptchaListener outSmsListener;
    /**
     * Set once in the constructor and restored each time the countdown reaches zero.
     */
    private final CharSequence defaultText;

    public GetCaptchaButton(Context context) {
        this(context, null);
    }

    public GetCaptchaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text set in the layout wins; empty text falls back to "获取验证码".
        defaultText = getText().length() > 0 ? getText() : "获取验证码";
        setText(defaultText);
        setOnClickListener(this);
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /** 验证码类型 */
    public void setType(String type) {
        this.type = type;
    }

    /** 验证码业务类型，校验时用同一个值 */
    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public void setOutSmsListener(CaptchaListener listener) {
        this.outSmsListener = listener;
    }

    public int getRequestWath() {
        return REQUEST_WATH;
    }

    @Override
    public void onClick(View v) {
        start();
    }

    /**
     * 给 phone 发送验证码并开始倒计时
     */
    public void sendCaptcha(String phone) {
        setPhone(phone);
        start();
    }

    /**
     * 给已设置的手机号发送验证码并开始倒计时
     */
    public void requestCaptcha() {
        start();
    }

    /**
     * 发送验证码并开始倒计时；倒计时未结束时不重复发送
     */
    public void start() {
        // Without a host activity there is no requestManager, so a click does nothing.
        if (activity == null) {
            return;
        }
        if (StringUtil.isEmpty(phone)) {
            ToastUtils.show(activity, "请输入手机号");
            return;
        }
        timerCounter = TimerCounter.getInstance();
        // While the counter still has seconds left and a live timer, no request is sent and the
        // button only joins the running countdown, so repeated clicks cannot send again.
        if (timerCounter.remaining > 0 && timerCounter.timer != null) {
            joinCountdown();
            return;
        }
        // A requestParam set by the caller is sent unchanged, and phone, type and checkCode are
        // then ignored; otherwise a CaptchaParam carries them, with checkCode sent as bizType.
        BaseParam param = requestParam;
        if (param == null) {
            CaptchaParam captchaParam = new CaptchaParam();
            captchaParam.phone = phone;
            captchaParam.type = type;
            captchaParam.bizType = checkCode;
            param = captchaParam;
        }
        BaseRequest request;
        // A non-empty tokenId is put in a HeaderParam for an authorized request; otherwise a plain
        // request is built.
        if (StringUtil.isNotEmpty(tokenId)) {
            HeaderParam header = new HeaderParam();
            header.setTokenId(tokenId);
            request = BaseRequestFactory.createAuthorizedRequest(SEND_PATH, param, header);
        } else {
            request = new BaseRequestFactory().createRequest(SEND_PATH, param);
        }
        // The countdown below starts right after sending, whatever the reply, since the reply only
        // reaches the activity later.
        activity.requestManager.sendRequest(REQUEST_WATH, request);
        if (outSmsListener != null) {
            outSmsListener.onSend(phone);
        }

        timerCounter.remaining = COUNT_SECONDS;
        // A new Timer and task for each countdown; schedule(…, 1000, 1000) first runs the task
        // after one second, then every second.
        timerCounter.timer = new Timer();
        timerCounter.task = new TimerCounterTask(timerCounter);
        timerCounter.timer.schedule(timerCounter.task, 1000, 1000);
        joinCountdown();
    }

    /**
     * Adds this button to the listener list at most once, then paints the current value at once so
     * the text is right before the next tick.
     */
    private void joinCountdown() {
        if (!timerCounter.listeners.contains(this)) {
            timerCounter.listeners.add(this);
        }
        showRemaining(timerCounter.remaining);
    }

    /**
     * 在计时线程回调，切回主线程更新按钮
     */
    @Override
    public void onTick(final int remaining) {
        // At zero or below the timer is cancelled and its fields are cleared; start() and
        // onAttachedToWindow check that timer field to decide whether a countdown is running.
        if (remaining <= 0) {
            TimerCounter counter = timerCounter;
            if (counter != null && counter.timer != null) {
                counter.timer.cancel();
                counter.timer = null;
                counter.task = null;
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                showRemaining(remaining);
            }
        });
    }

    /**
     * Example: 37 gives a disabled button reading "37秒后重新获取"; 0 enables it and restores
     * defaultText.
     */
    private void showRemaining(int remaining) {
        if (remaining > 0) {
            setEnabled(false);
            setText(remaining + "秒后重新获取");
        } else {
            setEnabled(true);
            setText(defaultText);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 上一个页面的倒计时还没结束时接着显示
        TimerCounter counter = TimerCounter.getInstance();
        if (counter.remaining > 0 && counter.timer != null) {
            timerCounter = counter;
            joinCountdown();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only this button leaves the listener list; the timer keeps running for any other button
        // still listening.
        if (timerCounter != null) {
            timerCounter.listeners.remove(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * 验证码发出时的回调，默认不处理
     */
    public interface CaptchaListener {
        default void onSend(String phone) {
        }
    }

    /**
     * 发送验证码的请求参数
     */
    public static class CaptchaParam extends BaseParam {
        public String phone;
        /** 验证码类型 */
        public String type;
        /** 业务类型，与 dynamiccode/verify 的 bizType 一致 */
        public String bizType;
    }
}
