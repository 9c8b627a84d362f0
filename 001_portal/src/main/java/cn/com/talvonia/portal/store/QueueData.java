/*
 * Queue element wrapping one BaseVO, the unit that DataAgent buffers and passes to its writer.
 */
package cn.com.talvonia.portal.store;

import cn.com.jdls.foundation.action.BaseVO;

/**
 * 队列中的数据
 * 
 */
public class QueueData {
	BaseVO vo;

	public QueueData(BaseVO vo) {
		this.vo = vo;
	}

	public BaseVO getVo() {
		return vo;
	}

	public void setVo(BaseVO vo) {
		this.vo = vo;
	}

}
