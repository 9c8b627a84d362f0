/*
 * Buffers QueueData items in an in-memory queue and passes them in batches to an IQueueWriter from
 * a daemon thread started in the constructor. Callers only enqueue through save. The thread drains
 * at most sendMaxNum items per pass and sleeps intervalMills when nothing is waiting. When a write
 * fails, the thread logs the error and does not retry, so that batch is lost. The setters change
 * values the running thread reads on its next pass.
 */
package cn.com.talvonia.portal.store;

import cn.com.talvonia.tdap.timefly.Timer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 数据代理的写入线程
 */
public final class DataAgent {
    private int                       intervalMills = 5 * 1000;
    private int                       queueMaxNum   = 10000000;
    private int                       sendMaxNum    = 1000;

    private static Log                logger        = LogFactory.getLog(DataAgent.class.getName());

    private IQueueWriter sender        = null;

    private LinkedBlockingQueue<QueueData> queue         = new LinkedBlockingQueue<QueueData>();
    private final SaveThread                                      saveThread     = new SaveThread(
                                                                                     queue);

    public DataAgent(IQueueWriter sender) {
        this.sender = sender;
        saveThread.setDaemon(true);
        saveThread.start();
    }

    /**
     * The size check runs before the add, so a batch can take the queue past queueMaxNum; anything
     * offered once the limit is reached is dropped without notice.
     */
    public void save(Collection<QueueData> datas) {
        if (queue.size() < queueMaxNum) {
            queue.addAll(datas);
        }
    }

    public void save(QueueData data) {
        if (queue.size() < queueMaxNum) {
            queue.add(data);
        }
    }

    private class SaveThread extends Thread {
        BlockingQueue<QueueData> queue;

        public SaveThread(BlockingQueue<QueueData> queue) {
            this.queue = queue;
        }

        public void run() {
            do {
                try {
                    Collection<QueueData> datas = new ArrayList<QueueData>(sendMaxNum);
                    // Example with the defaults: 2500 waiting items go out as 1000, 1000 and 500,
                    // and the next empty drain sleeps 5000 ms; a sendMaxNum of 0 makes every drain
                    // empty, so nothing is ever sent.
                    int count = queue.drainTo(datas, sendMaxNum);
                    if (count == 0) {
                        Thread.sleep(intervalMills);
                    } else {
                        Timer timer = new Timer();
                        if (logger.isInfoEnabled()) {
                            logger.info("数据代理获取" + count + "条数据，开始存储数据。");
                        }
                        sender.save(datas);
                        if (logger.isInfoEnabled()) {
                            logger.info("数据代理存储数据完成" + count + "条数据，" + timer.getElapsedTimeInfo());
                        }
                    }
                } catch (Exception e) {
                    logger.error("数据代理发送数据出错。", e);
                } catch (Throwable e) {
                    logger.error("数据代理失败，其他位置错误。", e);
                }
            } while (true);
        }

    }

    public int getIntervalMills() {
        return this.intervalMills;
    }

    public void setIntervalMills(int intervalMills) {
        this.intervalMills = intervalMills;
    }

    public int getSendMaxNum() {
        return this.sendMaxNum;
    }

    public void setSendMaxNum(int sendMaxNum) {
        this.sendMaxNum = sendMaxNum;
    }

    public int getQueueMaxNum() {
        return this.queueMaxNum;
    }

    public void setQueueMaxNum(int queueMaxNum) {
        this.queueMaxNum = queueMaxNum;
    }
}
