/*
 * Collects operation-log entries in a queue and writes them to the database as a batch. handle
 * wraps each incoming BaseVO in a QueueData and passes it to one static DataAgent. That agent is
 * given a LoggerLogicHandler as its IQueueWriter, whose save method receives a collection of
 * queued entries. save turns each entry into a positional parameter row with genLogParam and runs
 * all rows in a single DAO transaction executor. The static initializer sets the agent's interval
 * and queue limit once.
 */
package cn.com.talvonia.portal.logger;

import cn.com.jdls.foundation.action.BaseVO;
import cn.com.jdls.foundation.dao.DAOFactory;
import cn.com.jdls.foundation.dao.DAOParamGenerator;
import cn.com.jdls.foundation.dao.DAOResult;
import cn.com.jdls.foundation.dao.DAOTransactionExecutor;
import cn.com.jdls.foundation.dao.IDAO;
import cn.com.jdls.foundation.logic.handlers.AbstractLogicHandler;
import cn.com.jdls.foundation.startup.AppEnv;
import cn.com.talvonia.portal.store.DataAgent;
import cn.com.talvonia.portal.store.IQueueWriter;
import cn.com.talvonia.portal.store.QueueData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 操作日志记录
 */
public class LoggerLogicHandler extends AbstractLogicHandler implements
        IQueueWriter {
    private static final Log LOG = LogFactory
            .getLog(LoggerLogicHandler.class.getName());
    /**
     * These fields are static, so every handler instance shares one DAO and one queue. The DAO
     * name matches the logic name that LoggerFilter sets.
     */
    static IDAO dao = DAOFactory.getInstance().getDao();
    static String LOG_DAO_NAME = "swmh_log_add_dao";
    static DataAgent agent = new DataAgent(new LoggerLogicHandler());

    static {
        // 600000 ms is ten minutes. The queue limit is overridden only when LOGGER_QUEUE_MAX is
        // non-empty, and a non-numeric value makes parseInt throw during class initialisation.
        agent.setIntervalMills(600000);
        String max = AppEnv.getParameter("LOGGER_QUEUE_MAX");
        if (StringUtils.isNotEmpty(max)) {
            agent.setQueueMaxNum(Integer.parseInt(max));
        }
    }

    /**
     * configStr is ignored, and this method makes no DAO call itself: it only enqueues the entry.
     */
    public void handle(String configStr, BaseVO vo) {
        agent.save(new QueueData(vo));
    }

    @Override
    @SuppressWarnings({ "rawtypes" })
    public void save(Collection<QueueData> datas) throws Exception {
        try{
            DAOTransactionExecutor executor = dao.getDAOTransactionExecutor();
            Iterator<QueueData> iterator = datas.iterator();
            while (iterator.hasNext()) {
                QueueData queueData = iterator.next();
                BaseVO vo = queueData.getVo();
                // Every queued entry becomes one task under the same DAO name, and all of them run
                // together in the single execute call below.
                executor.addTask(LOG_DAO_NAME, genLogParam(vo));
            }
            DAOResult res=executor.execute();
            // A failed result is only logged, not thrown, so save returns normally and the batch
            // is not retried here.
            if(!res.isSuccess()){
                LOG.error("操作日志写入失败。错误是："+res.getError());
            }
        }catch(Exception e){
            // The exception is logged at debug level and rethrown, which leaves the handling of
            // the failed batch to whoever called save.
            LOG.debug(e);
            throw e;
        }
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private ArrayList genLogParam(BaseVO vo) {
        // Parameters are positional, in this order: two empty strings (organisation and
        // application code), time, user id, user name, URL, client IP and browser version.
        // Reordering these calls changes which value fills which slot.
        DAOParamGenerator dGenerator = new DAOParamGenerator();
        //组织机构代码
        dGenerator.addFirstSqlParam("");
        //应用系统代码
        dGenerator.addFirstSqlParam("");
        //操作时间
        dGenerator.addFirstSqlParam(vo.getRequestObject("request_action_date"));
        String userId = (String)vo.getRequestObject("current_user_id");
        String url=(String)vo.getRequestObject("request_client_url");
        String clientIp=(String)vo.getRequestObject("request_client_ip");
        //操作人代码
        dGenerator.addFirstSqlParam(userId);
        // 操作人姓名
        dGenerator.addFirstSqlParam(vo.getRequestObject("current_user_name"));
        //操作功能代码
        dGenerator.addFirstSqlParam(url);
        dGenerator.addFirstSqlParam(clientIp);
        //浏览器版本
        dGenerator.addFirstSqlParam(vo.getRequestObject("browser_version"));
        return dGenerator.getDAOParam();
    }
}
