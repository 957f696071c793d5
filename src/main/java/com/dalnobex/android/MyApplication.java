/*
 * Stores the process's Application object in a static field during onCreate and carries a settable
 * current index; getInstance returns null until onCreate has run.
 */
package com.dalnobex.android;

import android.app.Application;

public class MyApplication  extends Application{
	public int current;//总的ArrayList坐标
	public static MyApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	//此处是一个单例模式
	public static MyApplication getInstance() {
		return instance;
	}

	public int getCurrent() {
		return current;
	}

	public void setCurrent(int current) {
		this.current = current;
	}
}
