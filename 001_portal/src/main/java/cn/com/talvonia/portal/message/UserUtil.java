/*
 * Builds a User from the current user, group and department id parameters of a request; a missing
 * parameter leaves that field null.
 */
package cn.com.talvonia.portal.message;

import cn.com.jdls.foundation.action.BaseVO;

public class UserUtil {
	/**
	 * 从当前页面维护的信息中，构造用户信息进行返回。
	 * 
	 * @param vo
	 * @return
	 */
	public static User getUser(BaseVO vo) {
		String userId = vo.getRequestParameter("current_user_id");
		String groupId = vo.getRequestParameter("current_group_id");
		String departId = vo.getRequestParameter("current_department_id");
		
		return new User(departId, groupId, userId);
	}
}
