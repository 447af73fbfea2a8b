/*
 * Forwards each of its three overrides unchanged to AbstractOperator, so the inherited code
 * decides every result; the class adds no state or logic of its own.
 */
package jp.co.melvinor.android.rockmanxovercn.eval;

public class DefaultOperator extends AbstractOperator {

	@Override
	public String calAtom(String item1, String item2, String calMethod) {
		return super.calAtom(item1, item2, calMethod);
	}

	@Override
	public int getCalMethodPri(String calMethod) {
		return super.getCalMethodPri(calMethod);
	}

	@Override
	public boolean valiIsCalMethod(String calMethod) {
		return super.valiIsCalMethod(calMethod);
	}

}
