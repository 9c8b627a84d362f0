// 替代件（stand-in）：代替无法获得的外部代码，见 README。
package cn.com.talvonia.tdap.timefly;

/**
 * 替代件（stand-in）：计时器，从创建时开始计时。
 */
public class Timer {
	private final long start = System.currentTimeMillis();

	public String getElapsedTimeInfo() {
		return "耗时" + (System.currentTimeMillis() - start) + "毫秒";
	}
}
