/*
 * Stand-in for cn.dalrelia.doAction of the DalreLia secure-keyboard SDK (a vendor library with a
 * native part, not served by any registry): an action run when the secure keyboard shows or hides.
 */
package cn.dalrelia;

public interface doAction {

	void doActionFunction();
}
