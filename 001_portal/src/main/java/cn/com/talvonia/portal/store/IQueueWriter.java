/*
 * Batch writer called by the data agent's thread; any exception it throws causes that batch to be
 * dropped.
 */
package cn.com.talvonia.portal.store;

import java.util.Collection;

/**
 * 数据代理写入操作
 */
public interface IQueueWriter {

	public void save(Collection<QueueData> datas) throws Exception;
}
