/*
 * Immutable holder for the three ids that identify a user to the messager; any of them may be
 * null, as when a chat partner is built from an id alone.
 */
package cn.com.talvonia.portal.message;

public class User {
	private final String departId;
	private final String groupId;
	private final String userId;
	
	public User(String departId, String groupId, String userId){
		this.departId = departId;
		this.groupId = groupId;
		this.userId = userId;
	}
	
	public String getDepartId() {
		return departId;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getUserId() {
		return userId;
	}
	
	@Override
	public String toString(){
		return "用户ID：" + userId + "  岗位ID：" + groupId + "  部门ID：" + departId;
	}
}
