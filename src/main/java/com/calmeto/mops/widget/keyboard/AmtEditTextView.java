/*
 * Keeps an amount field showing either its hint or a ￥-prefixed value with two decimals, by
 * reformatting every setText call. The constructor reads the hint text and hint colour, then shows
 * the hint. On each new text, setText does one of three things: a plain first entry is formatted
 * directly; a later edit shifts digits in or out from the right, like a cash register; text that
 * is already formatted is shown as it is. setColor switches between the hint colour and the normal
 * colour, and getWidgetValue returns an empty string while no amount has been entered.
 */
package com.calmeto.mops.widget.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.datayp.android.mpos.R;
import com.calmeto.mops.util.ObjectUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * 格式化显示用户录入的金额.
 */
public class AmtEditTextView extends EditText {

    private int hintColor;

    /**
     * Also works as a marker: it is still null while the parent constructor calls setText, before
     * the attributes are read.
     */
    private String hintText;

    /**
     * Normal text colour, taken after the parent constructor has applied the view attributes; it
     * is used whenever the text is not the hint.
     */
    private int textColor;

    /**
     * Checked against the whole incoming text, so the ￥ sign and the grouping commas count toward
     * it.
     */
    private int maxLength = 13;// 最大长度
    

    /**
     * 构造函数
     * 
     * @param context
     *            上下文
     * @param attrs
     *            属性
     */
    public AmtEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedAttrs = context.obtainStyledAttributes(attrs,
                R.styleable.com_amtedit_view_attr);
        // Indexes 0 and 1 follow the order of the styleable attributes; the colour falls back to
        // 0x999999 when it is unset.
        hintColor = typedAttrs.getColor(0, 0x999999);
        hintText = typedAttrs.getString(1);
        typedAttrs.recycle();
        textColor = getCurrentTextColor();
        // Goes through the overridden setText, so when a hint is given the field starts out
        // showing it in the hint colour.
        this.setText(hintText);// 初始化
    }
    /**
     * 设置最大长度
     * @param lenght 最大长度
     */
    public void setMaxLenght(int lenght){
    	this.maxLength = lenght;
    }

    @Override
    public void setText(CharSequence source, BufferType type) {
        CharSequence s;
        if (hintText == null) {// 父类构造时调用，属性尚未读取
            super.setText(source, type);
            return;
        } else if (source != null && source.length() > maxLength) {// 已达到最大长度，不在增加字符
            // Over-long input is dropped by setting the current text again.
            super.setText(getEditableText(), type);
            return;

        }
        if (source == null || source.equals("") || source.equals(hintText)) {// 重置或无录入
            s = hintText;
            
        } else {
            // 首次录入形成带￥的金额
            if (source.toString().indexOf("￥") < 0) {
                String ss = source.toString();
                if (ObjectUtils.isEmpty(ss)) {
                    ss = "0.00";
                }
                // For example, "1234.5" becomes "￥1,234.50".
                s = String.format("￥%1$,.2f", Double.valueOf(ss));
            } else {// 已有金额
                Editable etable = getEditableText();
                // Setting the same text again returns at once, so it is not reformatted a second
                // time.
                if (etable.length() == source.length() && etable.toString().equals(source.toString())) {
                    return;
                }
                // A single character left (everything deleted down to the sign) restarts the
                // amount as "￥0.0" plus that character.
                if (source.length() == 1) {
                    StringBuilder builder = new StringBuilder("￥0.0");
                    String listString = source.toString();
                    if ("￥".equals(source)) {
                        listString = "0";
                    }
                    builder.append(listString);
                    super.setText(builder.toString(), type);
                    return;
                }
                String[] ss = source.toString().split("\\.");
                // A fraction part that is not exactly two digits long means a digit was added or
                // removed since the last formatted value.
                if ((ss.length >= 2) && (ss[1].length() != 2)) {
                    BigDecimal bg;
                    NumberFormat nf = NumberFormat.getInstance(Locale.CHINA);
                    nf.setMaximumFractionDigits(2);
                    nf.setMinimumFractionDigits(2);
                    Number number = null;
                    try {
                        // The current value is parsed without its leading ￥; the Chinese locale
                        // format accepts the grouping commas.
                        number = nf.parse(etable.toString().substring(1));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (etable.length() < source.length()) {
                        // Adding a digit shifts left: "￥1.23" becoming "￥1.234" gives s2 "4", and
                        // 1.23*10 + 0.04 = 12.34.
                        String s2 = ss[1].substring(2);
                        bg = new BigDecimal(number.toString()).multiply(
                                new BigDecimal("10")).add(
                                new BigDecimal("0.01")
                                        .multiply(new BigDecimal(s2)));
                        s = nf.format(bg);
                    } else {
                        // Deleting a digit shifts right and truncates: 12.34*0.1 = 1.234, rounded
                        // down to 1.23.
                        bg = new BigDecimal(number.toString()).multiply(
                                new BigDecimal("0.1")).setScale(2,
                                BigDecimal.ROUND_DOWN);

                        // A zero amount falls back to the hint instead of showing zero.
                        if (bg.compareTo(new BigDecimal(0)) == 0) {
                            s = hintText;

                        } else {
                            s = nf.format(bg);
                        }
                    }
                    // The result is rejected when it has more characters than the view width
                    // holds, estimated from the width of the digit "1".
                    float width = getPaint().measureText("1");
                    float length = getWidth() / width;
                    if (s.length() > length) {
                        s = etable;
                    }
                } else {
                    // Text with exactly two decimals, or with no point, is taken as already
                    // formatted and shown unchanged.
                    setColor(source);
                    super.setText(source, type);
                    return;
                }
            }
        }
        // Output from nf.format has no sign, so the sign is added here; a hint without ￥ gets the
        // prefix as well.
        if (s != null && (s.toString().indexOf("￥") < 0)) {
            StringBuilder builder = new StringBuilder("￥");
            builder.append(s);
            s = builder.toString();
        }
        setColor(s);
        super.setText(s, type);
        setSelection(this.getText().toString().length());// 光标移动到最后
    }

    /**
     * 重置
     */
    public final void resetText() {
        setTextColor(hintColor);
        // super.setText(CharSequence) dispatches to the override above, which turns the empty
        // string into the hint.
        super.setText("");
    }

    /**
     * 设置文字颜色
     * 
     * @param source
     *            内容
     */
    private void setColor(CharSequence source) {
        // Only text that exactly equals the hint gets the hint colour; every amount uses the
        // colour captured in the constructor.
        if (source.equals(hintText)) {
            setTextColor(hintColor);
        } else {
            setTextColor(textColor);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
       
    } 

    // 未录入金额时返回空串
    public Object getWidgetValue() {
        boolean isEmpty = false;
        // Otherwise it returns the displayed text with its ￥ and grouping commas, for example
        // "￥1,234.50"; the hint and "0" count as no entry.
        if (hintText.equals(getText().toString())
                || "0".equals(getText().toString())) {
            isEmpty = true;
        }
        return (isEmpty) ? "" : getText().toString();
    }
}
