/*
 * Checks two rules of ExpressionUtil: getPriority ranks * and / equally, both above +, with ( at
 * 0; and calculate reads its second argument as the right operand and its third as the left one.
 */
package com.calmeto.mops.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The calculator's operator rules: priorities and the right-before-left operand order. */
public class ExpressionUtilTest {

    @Test
    public void multiplicationBindsTighterThanAddition() {
        assertTrue(ExpressionUtil.getPriority("*") > ExpressionUtil.getPriority("+"));
        assertEquals(ExpressionUtil.getPriority("/"), ExpressionUtil.getPriority("*"));
        assertEquals(0, ExpressionUtil.getPriority("("));
    }

    @Test
    public void rightOperandComesFirst() {
        // The results 5 − 2 = 3.0 and 5 / 2 = 2.5 show the first number is the right operand; a
        // non-numeric operand gives the string "Error" rather than an exception.
        assertEquals("3.0", ExpressionUtil.calculate("-", "2", "5"));
        assertEquals("2.5", ExpressionUtil.calculate("/", "2", "5"));
        assertEquals("Error", ExpressionUtil.calculate("+", "x", "5"));
    }
}
