/*
 * Holds the analytics settings handed to ReportSDK.init, built through the nested Builder. The
 * constructor copies every Builder field, so a Builder default applies to any value not set before
 * create(). appId and appKey are fixed at construction, and only appUserId and type change later
 * through setters. ReportSDK switches type to Report_advertise_event once its open request is
 * answered and parsed. reportAppId and reportAppKey feed OneReporter, while the channel ids and
 * descriptions go into the open request.
 */
package com.peldadex.sdk;

/**
 * 统计分析参数类
 */
public class ReportConfigs {

	/**
	 * Report_analyse_default makes ReportSDK.init skip the remote open request and register only
	 * OneReporter; any other value triggers that request.
	 */
	public enum ReportType {
		Report_analyse_default,//默认分析
		Report_advertise_event,//广告事件上报
	}
	/**
	 * Final here and in Builder, so these two come only from the Builder constructor.
	 */
	private final String appId;
	private final String appKey;
	private String appPriKey;
	private String appPubKey;
	private String appVersion;
	private String appUserId;
	private ReportType type;
	private int channelId;
	private int subChannelId;
	private String channelDesc;
	private String subChannelDesc;
	private boolean isLogEnable;
	private String reportAppId;
	private String reportAppKey;

	public ReportConfigs(Builder builder) {
		this.appId = builder.appId;
		this.appKey = builder.appKey;
		this.appPriKey = builder.appPriKey;
		this.appPubKey = builder.appPubKey;
		this.appVersion = builder.appVersion;
		this.appUserId = builder.appUserId;
		this.type = builder.type;
		this.channelId = builder.channelId;
		this.subChannelId = builder.subChannelId;
		this.channelDesc = builder.channelDesc;
		this.subChannelDesc = builder.subChannelDesc;
		this.isLogEnable = builder.isLogEnable;
		this.reportAppId = builder.reportAppId;
		this.reportAppKey = builder.reportAppKey;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getAppPriKey() {
		return appPriKey;
	}

	public String getAppPubKey() {
		return appPubKey;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppUserId(String appUserId) {
		this.appUserId = appUserId;
	}

	public String getAppUserId() {
		return appUserId;
	}

	public void setType(ReportType type) {
		this.type = type;
	}

	public ReportType getType() {
		return type;
	}

	public int getChannelId() {
		return channelId;
	}

	public int getSubChannelId() {
		return subChannelId;
	}

	public String getChannelDesc() {
		return channelDesc;
	}

	public String getSubChannelDesc() {
		return subChannelDesc;
	}

	public boolean isLogEnable() {
		return isLogEnable;
	}

	public String getReportAppId() {
		return reportAppId;
	}

	public String getReportAppKey() {
		return reportAppKey;
	}

	@Override
	public String toString() {
		// Omits appUserId, isLogEnable, reportAppId and reportAppKey; ReportSDK.init logs this
		// string.
		return "ReportConfigs [app" + "Id =" + appId + ",appKey =" + appKey + ",appPriKey =" + appPriKey + ",appPubKey =" + appPubKey + ",appVersion =" + appVersion + "," + "type" + " =" + type + "," + "channelId" + " =" + channelId + "," + "subChannelId" + " =" + subChannelId + "," + "channelDesc" + " =" + channelDesc + "," + "subChannelDesc" + " =" + subChannelDesc + "]";
	}

	/**
	 * Fields start at defaults, e.g. channelId 181000, subChannelId 0 and type
	 * Report_analyse_default. A config built with only the two required strings therefore makes
	 * ReportSDK.init skip the open request.
	 */
	public static class Builder {
		private final String appId;
		private final String appKey;
		private String appPriKey;
		private String appPubKey;
		private String appVersion;
		private String appUserId = "unknown";
		private int channelId = 181000;
		private int subChannelId = 0;
		private String channelDesc = "defualt";
		private String subChannelDesc = "0";
		private ReportType type = ReportType.Report_analyse_default;
		private boolean isLogEnable = true;
		private String reportAppId = "0";
		private String reportAppKey = "0";

		public Builder(String appId, String appKey) {
			this.appId = appId;
			this.appKey = appKey;
		}

		public Builder setAppPriKey(String appPriKey) {
			this.appPriKey = appPriKey;
			return this;
		}

		public Builder setAppPubKey(String appPubKey) {
			this.appPubKey = appPubKey;
			return this;
		}

		public Builder setAppVersion(String appVersion) {
			this.appVersion = appVersion;
			return this;
		}

		public Builder setAppUserId(String appUserId) {
			this.appUserId = appUserId;
			return this;
		}

		public Builder setType(ReportType type) {
			this.type = type;
			return this;
		}

		public Builder setChannelId(int channelId) {
			this.channelId = channelId;
			return this;
		}

		public Builder setSubChannelId(int subChannelId) {
			this.subChannelId = subChannelId;
			return this;
		}

		public Builder setChannelDesc(String channelDesc) {
			this.channelDesc = channelDesc;
			return this;
		}

		public Builder setSubChannelDesc(String subChannelDesc) {
			this.subChannelDesc = subChannelDesc;
			return this;
		}

		public Builder setLogEnable(boolean logEnable) {
			this.isLogEnable = logEnable;
			return this;
		}

		/**
		 * Sets reportAppId, not appId, despite the parameter name; ReportSDK passes it to
		 * OneReporter's init.
		 */
		public Builder setReportAppId(String appId) {
			this.reportAppId = appId;
			return this;
		}

		public Builder setReportAppKey(String appKey) {
			this.reportAppKey = appKey;
			return this;
		}

		/**
		 * Each call returns a new ReportConfigs whose fields are copied now, so later Builder
		 * setters do not change configs already created.
		 */
		public ReportConfigs create() {
			return new ReportConfigs(this);
		}
	}
}
