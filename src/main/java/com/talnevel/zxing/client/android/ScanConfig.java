/*
 * Carries the scan screen's settings as an Intent extra, which is why it is Serializable, and it
 * can only be made through its Builder. Each Builder setter writes straight into a single
 * instance. build returns that same instance rather than a copy, so calling a setter on the
 * Builder afterwards changes a config that was already built.
 */
package com.talnevel.zxing.client.android;

import java.io.Serializable;

/**
 * @description: 扫码界面配置，作为 Intent 的 extra 传给扫码页
 */
public class ScanConfig implements Serializable {

	public enum ScanType {
		QR_CODE_MODE, ONE_D_MODE, ALL_MODE
	}

	/**
	 * The defaults are every code type and an empty prompt; the colours, laser resource and beep
	 * stay 0 or false until set.
	 */
	private ScanType scanType = ScanType.ALL_MODE;
	private int cornerColor;
	private int maskColor;
	private int resultColor;
	private int laserResId;
	private boolean playBeep;
	private String promptText = "";

	private ScanConfig() {
	}

	public ScanType getScanType() { return scanType; }
	public String getPromptText() { return promptText; }

	public static class Builder {
		private final ScanConfig config = new ScanConfig();

		public Builder setScanType(ScanType scanType) { config.scanType = scanType; return this; }
		public Builder setCornerColor(int color) { config.cornerColor = color; return this; }
		public Builder setMaskColor(int color) { config.maskColor = color; return this; }
		public Builder setResultColor(int color) { config.resultColor = color; return this; }
		public Builder setLaserResId(int resId) { config.laserResId = resId; return this; }
		public Builder setPlayBeep(boolean playBeep) { config.playBeep = playBeep; return this; }
		public Builder setPromptText(String text) { config.promptText = text; return this; }

		public ScanConfig build() {
			return config;
		}
	}
}
