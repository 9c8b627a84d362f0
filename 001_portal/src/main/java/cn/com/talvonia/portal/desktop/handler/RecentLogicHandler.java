/*
 * Records recently used apps off the request path. handle queues the request VO in a static
 * DataAgent, and that agent was given a RecentLogicHandler as its writer. The writer's save
 * inserts each queued VO through the recent-app task. The queue interval and an optional maximum
 * size are set once, when the class loads.
 */
package cn.com.talvonia.portal.desktop.handler;

import cn.com.jdls.foundation.action.BaseVO;
import cn.com.jdls.foundation.startup.AppEnv;
import cn.com.talvonia.portal.desktop.Constants;
import cn.com.talvonia.portal.store.DataAgent;
import cn.com.talvonia.portal.store.IQueueWriter;
import cn.com.talvonia.portal.store.QueueData;

import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;

/**
 * @title: 最近使用App 逻辑处理
 */
public class RecentLogicHandler extends DesktopCommonLogicHandler implements IQueueWriter {

    //将轨迹保存与方法执行分离
    static DataAgent agent = new DataAgent(new RecentLogicHandler());

    static{
        agent.setIntervalMills(10 * 60 * 1000); //10分钟
        String max = AppEnv.getParameter(Constants.RECENT_QUEUE_MAX);
        if (StringUtils.isNotEmpty(max)) {
            // A non-numeric RECENT_QUEUE_MAX makes parseInt throw inside the static initializer,
            // and the class then fails to initialize.
            agent.setQueueMaxNum(Integer.parseInt(max));
        }
    }

    public void handle(String configStr, BaseVO vo) {
        agent.save(new QueueData(vo));
    }

    public static void insertRecentApp(BaseVO vo){
        vo.setRequestObject(Constants.TASK_NAME_KEY,"swmh_recent_add_dao");
        vo.setRequestObject(Constants.ERROR_MESSAGE_KEY,"保存用户最近使用App失败。");
        insertDesktopData(vo);
    }

    /**
     * Inserts the batch in iteration order; a failed insert is only logged and the loop continues.
     */
    public void save(Collection<QueueData> datas) throws Exception {
        Iterator<QueueData> iterator = datas.iterator();
        while (iterator.hasNext()) {
            QueueData queueData = iterator.next();
            BaseVO vo = queueData.getVo();
            insertRecentApp(vo);
        }
    }
}
