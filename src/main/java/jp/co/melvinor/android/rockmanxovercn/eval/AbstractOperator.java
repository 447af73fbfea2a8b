/*
 * Implements the arithmetic an IOperator supplies, as ExpressionUtil uses it: operands come in and
 * go out as decimal strings, and a token's precedence also serves as the test of whether it is an
 * operator at all.
 */
package jp.co.melvinor.android.rockmanxovercn.eval;

/**
 * The four arithmetic operators on decimal operands: "*" and "/" bind tighter than "+" and "-".
 */
public abstract class AbstractOperator implements IOperator {

	public String calAtom(String item1, String item2, String calMethod) {
		double left = Double.parseDouble(item1);
		double right = Double.parseDouble(item2);
		if (calMethod.equals("+")) return String.valueOf(left + right);
		if (calMethod.equals("-")) return String.valueOf(left - right);
		if (calMethod.equals("*")) return String.valueOf(left * right);
		// Uses double arithmetic, so dividing by zero gives Infinity or NaN instead of throwing.
		if (calMethod.equals("/")) return String.valueOf(left / right);
		throw new IllegalArgumentException("Unknown operator: " + calMethod);
	}

	public int getCalMethodPri(String calMethod) {
		if (calMethod.equals("+") || calMethod.equals("-")) return 1;
		if (calMethod.equals("*") || calMethod.equals("/")) return 2;
		return 0;
	}

	public boolean valiIsCalMethod(String calMethod) {
		return getCalMethodPri(calMethod) > 0;
	}
}
