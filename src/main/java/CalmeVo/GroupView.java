/*
 * Subclasses GGroup without adding or overriding any member.
 */
package CalmeVo;

import CalmeVo.ui.GGroup;

public class GroupView extends GGroup {
}
