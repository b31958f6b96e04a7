/*
 * Holds the API key and app ID in one process-wide instance, so any code can store them and read
 * them back later. Values can be set one at a time or together, and nothing is checked on set.
 */
package ci.ws.cores;

/**
 * 应用配置管理器
 * 保存apiKey和appId
 */
public class AppConfigManager {
    private static AppConfigManager instance;
    
    private String apiKey;
    private String appId;
    
    private AppConfigManager() {
    }
    
    /**
     * The instance is created on the first call, and every later call returns that same object.
     */
    public static AppConfigManager getInstance() {
        if (instance == null) {
            instance = new AppConfigManager();
        }
        return instance;
    }
    
    /**
     * 设置API密钥
     */
    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }
    
    /**
     * 设置应用ID
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }
    
    /**
     * 获取API密钥
     */
    public String getApiKey() {
        return apiKey;
    }
    
    /**
     * 获取应用ID
     */
    public String getAppId() {
        return appId;
    }
    
    /**
     * 设置API密钥和应用ID
     */
    public void initialize(String apiKey, String appId) {
        this.apiKey = apiKey;
        this.appId = appId;
    }
    
    /**
     * 检查配置是否已初始化
     */
    public boolean isInitialized() {
        // Only null counts as missing, so empty strings still count as initialized.
        return apiKey != null && appId != null;
    }
}
