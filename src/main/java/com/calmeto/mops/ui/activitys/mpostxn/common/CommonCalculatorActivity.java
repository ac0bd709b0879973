/*
 * Implements a calculator screen whose keypad keys feed single-symbol tags into a Calculator that
 * keeps the running expression. onCreate finds each key layout, tags it with its symbol and
 * attaches a click handler. Each click either passes the tag to the calculator and refreshes the
 * two text views, or, for the "B" key, returns the current result and closes the screen. The
 * result goes back to the caller as a plain number string under "CALCULATOR_RESULT" with result
 * code 101, both from the "B" key and from the hardware back key. A displayed value above
 * 999999999 resets the calculator instead of being shown.
 */
package com.calmeto.mops.ui.activitys.mpostxn.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.expression.CalcResult;
import com.calmeto.mops.util.expression.Calculator;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.ui.base.BaseActivity;

import java.text.DecimalFormat;
import java.text.ParseException;

public class CommonCalculatorActivity extends BaseActivity {

    private RelativeLayout keyOneLayout, keyTwoLayout, keyThreeLayout;

    private RelativeLayout keyFourLayout, keyFiveLayout, keySixLayout;

    private RelativeLayout keySevenLayout, keyEightLayout, keyNineLayout;

    private RelativeLayout keyZeroLayout, keyPointLayout, keyClearLayout,
            keyBackLayout;

    private RelativeLayout keyDivideLayout, keyMultiplyLayout,
            keySubtractLayout, keyAddLayout, keyEqualLayout;

    /**
     * Holds the expression state between clicks. Every key except "B" is forwarded to it, and its
     * getResult() is read after each input.
     */
    private Calculator calculator;

    private TextView resultText;
    private TextView expressionText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_calculator);
        calculator = new Calculator();

        topBarManager.setTitle("计算器");
        // init operation keys
        keyOneLayout = (RelativeLayout) findViewById(R.id.com_cal_one_lay);
        // The tag is the exact string the click handler passes to calculator.input, so changing a
        // tag changes what the Calculator receives. "C" and "B" are also tags, not digits.
        keyOneLayout.setTag("1");
        keyTwoLayout = (RelativeLayout) findViewById(R.id.com_cal_two_lay);
        keyTwoLayout.setTag("2");
        keyThreeLayout = (RelativeLayout) findViewById(R.id.com_cal_three_lay);
        keyThreeLayout.setTag("3");
        keyFourLayout = (RelativeLayout) findViewById(R.id.com_cal_four_lay);
        keyFourLayout.setTag("4");
        keyFiveLayout = (RelativeLayout) findViewById(R.id.com_cal_five_lay);
        keyFiveLayout.setTag("5");
        keySixLayout = (RelativeLayout) findViewById(R.id.com_cal_six_lay);
        keySixLayout.setTag("6");
        keySevenLayout = (RelativeLayout) findViewById(R.id.com_cal_seven_lay);
        keySevenLayout.setTag("7");
        keyEightLayout = (RelativeLayout) findViewById(R.id.com_cal_eight_lay);
        keyEightLayout.setTag("8");
        keyNineLayout = (RelativeLayout) findViewById(R.id.com_cal_nine_lay);
        keyNineLayout.setTag("9");
        keyZeroLayout = (RelativeLayout) findViewById(R.id.com_cal_zero_lay);
        keyZeroLayout.setTag("0");
        keyPointLayout = (RelativeLayout) findViewById(R.id.com_cal_point_lay);
        keyPointLayout.setTag(".");
        keyClearLayout = (RelativeLayout) findViewById(R.id.com_cal_clear_lay);
        keyClearLayout.setTag("C");
        keyBackLayout = (RelativeLayout) findViewById(R.id.com_cal_back_lay);
        // The click handler intercepts "B" before it reaches the calculator and uses it to confirm
        // and close the screen.
        keyBackLayout.setTag("B");
        keyDivideLayout = (RelativeLayout) findViewById(R.id.com_cal_divide_lay);
        keyDivideLayout.setTag("÷");
        keyMultiplyLayout = (RelativeLayout) findViewById(R.id.com_cal_multiply_lay);
        keyMultiplyLayout.setTag("×");
        keySubtractLayout = (RelativeLayout) findViewById(R.id.com_cal_subtract_lay);
        keySubtractLayout.setTag("－");
        keyAddLayout = (RelativeLayout) findViewById(R.id.com_cal_add_lay);
        keyAddLayout.setTag("+");
        keyEqualLayout = (RelativeLayout) findViewById(R.id.com_cal_equal_lay);
        keyEqualLayout.setTag("=");

        // init result and expression output view
        resultText = (TextView) findViewById(R.id.com_cal_result_text);
        resultText.setText("0");
        expressionText = (TextView) findViewById(R.id.com_cal_expression_text);
        expressionText.setText("");
        // init operation keys click listener
        keyOneLayout.setOnClickListener(new CalculatorClickHandler());
        keyTwoLayout.setOnClickListener(new CalculatorClickHandler());
        keyThreeLayout.setOnClickListener(new CalculatorClickHandler());
        keyFourLayout.setOnClickListener(new CalculatorClickHandler());
        keyFiveLayout.setOnClickListener(new CalculatorClickHandler());
        keySixLayout.setOnClickListener(new CalculatorClickHandler());
        keySevenLayout.setOnClickListener(new CalculatorClickHandler());
        keyEightLayout.setOnClickListener(new CalculatorClickHandler());
        keyNineLayout.setOnClickListener(new CalculatorClickHandler());
        keyZeroLayout.setOnClickListener(new CalculatorClickHandler());
        keyPointLayout.setOnClickListener(new CalculatorClickHandler());
        keyDivideLayout.setOnClickListener(new CalculatorClickHandler());
        keyMultiplyLayout.setOnClickListener(new CalculatorClickHandler());
        keySubtractLayout.setOnClickListener(new CalculatorClickHandler());
        keyAddLayout.setOnClickListener(new CalculatorClickHandler());
        keyEqualLayout.setOnClickListener(new CalculatorClickHandler());
        keyClearLayout.setOnClickListener(new CalculatorClickHandler());
        keyBackLayout.setOnClickListener(new CalculatorClickHandler());
    }

    /**
     * Both request callbacks are left empty because nothing in this class sends a request.
     */
    @Override
    public final void onSuccess(int requestCode, BaseResp resp) {
    }

    @Override
    public final void onFailure(int requestCode, String errMsg) {
    }

    /**
     * On the back key the result is stored before the event goes to the superclass, so it is set
     * before the default back handling runs. Other keys go straight to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onConfirm();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets the activity result but does not finish. The "B" key calls finish itself, and the back
     * key relies on default handling. A null or blank showResult is sent as "0".
     */
    private void onConfirm() {
        Intent intent = new Intent();
        String result = calculator.getResult().showResult;
        if (result == null || result.trim().equals("")) {
            result = "0";
        }
        intent.putExtra("CALCULATOR_RESULT", toPlainNumber(result));
        setResult(101, intent);
    }
    // strips the grouping separators; returns "0" if the text can't be parsed
    public static String toPlainNumber(String number) throws RuntimeException {
        // DecimalFormat.parse returns a Long for whole values and a Double otherwise, so "2,000"
        // yields "2000" and "2,000.25" yields "2000.25". Parsing stops at the first character it
        // can't use, so trailing text is ignored. A ParseException arises only when no number
        // starts the string, and then the "0" default is kept.
        DecimalFormat format = new DecimalFormat("###,##0.#########");
        String result = "0";
        try {
            Number parseNum = format.parse(number);
            result = parseNum.toString();
        } catch (ParseException e) {
            ;
        }

        return  result;
    }
    private final class CalculatorClickHandler implements View.OnClickListener {

        @Override
        public final void onClick(View v) {
            // Every view wired to this handler has a tag set in onCreate, and this call relies on
            // that.
            String tag = v.getTag().toString();
            if (tag.equals("B")) {
                CommonCalculatorActivity.this.onConfirm();
                CommonCalculatorActivity.this.finish();
            } else {
                calculator.input(tag);
                CalcResult result = calculator.getResult();
                // Overflow test on the displayed value: "1,000,000,000" parses to 1000000000,
                // which exceeds 999999999.0, so the calculator is cleared with "C" and a range
                // message replaces the result. 999,999,999 itself is still shown. A large Double
                // may come back in exponent form, such as "1.2345678905E9", which Double.valueOf
                // still reads.
                if (Double.valueOf(CommonCalculatorActivity.toPlainNumber(result.showResult)) > 999999999.0) {//溢出处理
                    calculator.input("C");
                    resultText.setText("超出计算范围");
                    expressionText.setText("");
                } else {
                    // The result line shows showResult, and the expression line shows the result's
                    // error field.
                    resultText.setText(result.showResult);
                    expressionText.setText(result.error);
                }
            }

        }

    }
}
