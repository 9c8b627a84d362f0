/*
 * Base for the desktop handlers. It shares one static DAO and an insert helper that runs the task
 * named by the request's task_name entry, using the user id and yy_dm as parameters.
 */
package cn.com.talvonia.portal.desktop.handler;

import cn.com.jdls.foundation.action.BaseVO;
import cn.com.jdls.foundation.dao.DAOFactory;
import cn.com.jdls.foundation.dao.DAOParamGenerator;
import cn.com.jdls.foundation.dao.DAOResult;
import cn.com.jdls.foundation.dao.IDAO;
import cn.com.jdls.foundation.logic.handlers.AbstractLogicHandler;
import cn.com.talvonia.portal.desktop.Constants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @title: 桌面版 逻辑处理
 */

public abstract class DesktopCommonLogicHandler extends AbstractLogicHandler  {

    protected static final Log LOG = LogFactory.getLog(DesktopCommonLogicHandler.class.getName());

    /**
     * Created when the class loads and shared by every subclass.
     */
    static IDAO dao = DAOFactory.getInstance().getDao();

    public static void insertDesktopData(BaseVO vo) {
        DAOParamGenerator params = new DAOParamGenerator();
        // The user and app pair is added twice in order, for example u1, app1, u1, app1, to fill
        // the task's four parameters.
        params.addFirstSqlParam(vo.getRequestParameter(Constants.YH_DM_KEY));
        params.addFirstSqlParam(vo.getRequestParameter(Constants.YY_DM_KEY));
        params.addFirstSqlParam(vo.getRequestParameter(Constants.YH_DM_KEY));
        params.addFirstSqlParam(vo.getRequestParameter(Constants.YY_DM_KEY));
        DAOResult drs = dao.insert(vo.getRequestParameter(Constants.TASK_NAME_KEY), params.getDAOParam());
        // A failure is only logged, prefixed with the request's errorMsg text; the caller and the
        // response see nothing.
        if (!drs.isSuccess()){
            LOG.error(vo.getRequestParameter(Constants.ERROR_MESSAGE_KEY) + drs.getError());
            return;
        }

    }
}
