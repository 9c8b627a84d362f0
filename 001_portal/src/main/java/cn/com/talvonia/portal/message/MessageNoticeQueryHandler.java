/*
 * Adjusts the select SQL built by the parent query handler before it runs, putting the current
 * time and, when present, the current user id in place of their named tokens.
 */
package cn.com.talvonia.portal.message;

import cn.com.jdls.foundation.action.BaseVO;
import cn.com.talvonia.components.devtemplet.jcrud.JQueryLogicHandler;
import cn.com.talvonia.portal.message.impl.swmh.utils.DateUtils;

import java.util.Date;
import java.util.regex.Matcher;

import org.apache.commons.lang.StringUtils;

public class MessageNoticeQueryHandler extends JQueryLogicHandler {
	@Override
	public String makeSelectSqlClause(String configStr, BaseVO vo, String daoTaskName) {
		String userid = vo.getRequestParameter("current_user_id");
		String sql = super.makeSelectSqlClause(configStr, vo, daoTaskName);

		String endTime = DateUtils.format2sql(new Date());
        // Every :endtime token becomes the handling time in the DateUtils SQL format.
        sql = sql.replaceAll(":endtime", endTime);
        // Without a user id the :user token is left in the SQL unchanged.
        if(StringUtils.isNotEmpty(userid)){
        	 // 转义单引号，且按字面替换，防止请求参数注入 SQL
        	 sql = sql.replaceAll(":user", Matcher.quoteReplacement(StringUtils.replace(userid, "'", "''")));
        }
		return sql;
	}
}
