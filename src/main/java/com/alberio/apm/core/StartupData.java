/*
 * Holds one startup measurement: a start time, a type, and init, create and load costs, each
 * measured from the end of the phase before it. The setters need the order setInitStart,
 * setInitEnd, setCreateEnd, setLoadEnd, because each one subtracts a timestamp that the previous
 * one saved. setType and setLoadEnd also write the startup state to WsCub.STARTUP_STATE.
 */
package com.alberio.apm.core;

import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * 启动速度测量的基本数据单元，测量：
 * 0. 创建时间
 * 1. 启动类型
 * 2. 准备模块的耗时，初始化数据的耗时，创建页面的耗时，加载数据的耗时，以及总耗时
 */
@ModuleAnnotation("")
public class StartupData implements Cloneable {
	public long time = 0;
	private int type = 0;
	private long prepareCost = 0;
	private long initStart;
	private long initEnd;
	private long createEnd;
	/**
	 * -1 marks a cost that has not been measured yet.
	 */
	private long initCost = -1;
	private long createCost = -1;
	private long loadCost = -1;
	public long totalCost = -1;

	public StartupData(long __time) {
		time = __time;
	}

	@Override
	public StartupData clone() throws CloneNotSupportedException {
		return (StartupData) (super.clone());
	}

	public void setCreateEnd(long now) {
		createCost = now - initEnd;
		createEnd = now;
	}

	public void setInitEnd(long now) {
		initCost = now - initStart;
		initEnd = now;
	}

	public void setInitStart(long now) {
		initStart = now;
	}

	public void setLoadEnd(long now) {
		if (type == 2) // 类型2时各阶段耗时均记为0
		{
            initCost = 0;
            createCost = 0;
            loadCost = 0;
		} else {
			loadCost = now - createEnd;
			createEnd = now;
		}
		// The total runs from construction, e.g. time 1000 and now 1850 give 850; the state is
		// then reset to -1.
		totalCost = now - time;
		WsCub.STARTUP_STATE.set(-1);
	}

	public void setType(int type) {
		this.type = type;
		WsCub.STARTUP_STATE.set(type);
	}

	@Override
	public String toString() {
		return "" + time + '\t' + type + '\t' + prepareCost + '\t' + initCost + '\t' + createCost + '\t' + loadCost
				+ '\t' + totalCost;
	}
}
