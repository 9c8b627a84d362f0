/*
 * Builds the select SQL for a query task. For the Administrator user it switches to the task name
 * with the admin_ prefix, then writes the user id into every :yh_dm placeholder.
 */
package cn.com.talvonia.portal.desktop.handler;

import cn.com.jdls.foundation.action.BaseVO;
import cn.com.jdls.foundation.util.StringUtil;
import cn.com.talvonia.components.devtemplet.jcrud.JQueryLogicHandler;
import cn.com.talvonia.portal.desktop.Constants;

import java.util.regex.Matcher;

public class DeskAppQueryLogicHandler extends JQueryLogicHandler{
    private static final String ADMINISTRATOR_USER_NAME = "Administrator";

    private static final String PREFIX_ADMIN_TASK_NAME = "admin_";

    @Override
    public String makeSelectSqlClause(String configStr, BaseVO vo, String daoTaskName) {
        String userid = vo.getRequestParameter(Constants.YH_DM_KEY);
        if(ADMINISTRATOR_USER_NAME.equals(userid)){
            daoTaskName = PREFIX_ADMIN_TASK_NAME+daoTaskName;
        }
        String sql = super.makeSelectSqlClause(configStr,vo,daoTaskName);
        //替换用户名称，转义单引号防止SQL注入
        if (!StringUtil.isNullString(userid)) {
            // Single quotes are doubled and quoteReplacement keeps $ and \ literal, so O'x is
            // written as O''x.
            sql = sql.replaceAll(":yh_dm",Matcher.quoteReplacement(userid.replace("'", "''")));
        }

        return sql;
    }
}
