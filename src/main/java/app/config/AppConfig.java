package app.config;

/**
 * 应用开关配置
 */
public class AppConfig {
    /** 反馈页是否显示“申请退款” */
    public boolean showRefundBtn;
}
