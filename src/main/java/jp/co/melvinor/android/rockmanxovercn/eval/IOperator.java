/*
 * Declares three operator methods: apply a named operation to two operand strings, give an
 * operation's priority, and test whether a string names one.
 */
package jp.co.melvinor.android.rockmanxovercn.eval;

public interface IOperator {
	public abstract String calAtom(String item1, String item2, String calMethod);

	public abstract int getCalMethodPri(String calMethod);

	public abstract boolean valiIsCalMethod(String calMethod);
}
