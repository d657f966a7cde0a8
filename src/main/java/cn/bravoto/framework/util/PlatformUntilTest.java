/*
 * Keeps one shared object that records, per SDK integration point, a status message that starts as
 * "not called" and comes with a matching description of that point. The first call to getInstance
 * creates the object, fills the static Teststr template with descriptions through initTestData,
 * then stores the initial status for each key on the instance itself. Both stores use the same key
 * names, so a key's description in Teststr lines up with its status on the instance. Both stores
 * live in static state, so every caller sees the same data once getInstance has run.
 */
package cn.bravoto.framework.util;

/**
 * @ClassName PlatformUntilTest
 * @Desc 平台开发者SDK接入测试工具类
 */

public class PlatformUntilTest extends DataTemplate
{
    /**
     * The single shared object; it stays null until the first getInstance call.
     */
    private static PlatformUntilTest _instance;
    /**
     * An empty array used only as a monitor for the inner synchronized block.
     */
    private static byte[] lock = new byte[0];
    /**
     * The method is synchronized and also checks twice under lock, so setup runs once even with
     * concurrent callers. It returns the same object on every later call.
     */
    public static synchronized PlatformUntilTest getInstance()
    {
        if( _instance == null )
        {
            synchronized( lock )
            {
                if( _instance == null )
                {
                    // _instance is assigned before the setup steps. The nested getInstance calls
                    // below then find it non-null and return this object instead of building
                    // another. The calling thread already holds both locks, so those nested calls
                    // do not block.
                    _instance = new PlatformUntilTest();

                    //完成模版的填充
                    initTestData();
                    //验证元数据初始值
                    PlatformUntilTest.getInstance().setData("attachBaseContext", "未调用,请继承cn.bravoto.openapi.DWApplication");
                    // Lifecycle and init keys get a hint on what to check, such as extending
                    // DWApplication or placing the calls in the main game Activity.
                    PlatformUntilTest.getInstance().setData("applicationOnCreate", "未调用,请继承cn.bravoto.openapi.DWApplication");
                    PlatformUntilTest.getInstance().setData("init", "未调用,请检查:DWSDK.getInstance().init是否已正确接入");
                    PlatformUntilTest.getInstance().setData("onActivityResult", "未调用,请检查是否在主游戏Activity");
                    PlatformUntilTest.getInstance().setData("onCreate", "未调用,请检查是否在主游戏Activity");
                    PlatformUntilTest.getInstance().setData("onStart", "未调用,请检查是否在主游戏Activity");
                    PlatformUntilTest.getInstance().setData("onPause", "未调用,请检查是否在主游戏Activity");
                    PlatformUntilTest.getInstance().setData("onResume", "未调用,请检查是否在主游戏Activity");
                    PlatformUntilTest.getInstance().setData("onNewIntent", "未调用,请检查是否在主游戏Activity");
                    PlatformUntilTest.getInstance().setData("onStop", "未调用,请检查是否在主游戏Activity");
                    PlatformUntilTest.getInstance().setData("onDestroy", "未调用,请检查是否在主游戏Activity");
                    PlatformUntilTest.getInstance().setData("onRestart", "未调用,请检查是否在主游戏Activity");
                    PlatformUntilTest.getInstance().setData("onSaveInstanceState", "未调用,请检查是否在主游戏Activity");
                    PlatformUntilTest.getInstance().setData("onWindowFocusChanged", "未调用,请检查是否在主游戏Activity");
                    PlatformUntilTest.getInstance().setData("onConfigurationChanged", "未调用,请检查是否在主游戏Activity");
                    PlatformUntilTest.getInstance().setData("onRequestPermissionsResult", "未调用,请检查是否在主游戏Activity");
                    PlatformUntilTest.getInstance().setData("onRestoreInstanceState", "未调用,请检查是否在主游戏Activity");
                    // Game-flow calls such as login, pay and role events start with a plain "not
                    // called" status.
                    PlatformUntilTest.getInstance().setData("login", "未调用");
                    PlatformUntilTest.getInstance().setData("logout", "未调用");
                    PlatformUntilTest.getInstance().setData("createRole", "未调用");
                    PlatformUntilTest.getInstance().setData("enterGame", "未调用");
                    PlatformUntilTest.getInstance().setData("roleUpLevel", "未调用");
                    PlatformUntilTest.getInstance().setData("pay", "未调用");
                    // The customer service key starts as "not integrated, optional" rather than
                    // "not called".
                    PlatformUntilTest.getInstance().setData("openCustomerserviceCenter", "未接入,选接");

                    // Statistics keys for resource unzip, update check, enter-game button, server
                    // selection and extended functions, each starting as "not called".
                    PlatformUntilTest.getInstance().setData("UnzipResStart", "未调用");
                    PlatformUntilTest.getInstance().setData("UnzipResFinish", "未调用");
                    PlatformUntilTest.getInstance().setData("CheckUpdateStart", "未调用");
                    PlatformUntilTest.getInstance().setData("CheckUpdateFinish", "未调用");
                    PlatformUntilTest.getInstance().setData("ClickEnterGameButton", "未调用");
                    PlatformUntilTest.getInstance().setData("GameServerSelect", "未调用");
                    PlatformUntilTest.getInstance().setData("ExtendedFunctions", "未调用");

                }
            }

        }
        return _instance;
    }

    /**
     * A static template that holds one description per key. It is filled only by initTestData
     * during the first getInstance call.
     */
    public static DataTemplate Teststr = new DataTemplate();
    /**
     * Writes the description for each key into Teststr, marking it as required or optional.
     */
    private static void initTestData()
    {
        Teststr.setData("attachBaseContext", "继承DWApplication");
        Teststr.setData("applicationOnCreate", "继承DWApplication");
        Teststr.setData("init", "初始化接口调用");
        Teststr.setData("onActivityResult", "安卓Activity生命周期,必接");
        Teststr.setData("onCreate", "安卓Activity生命周期,必接");
        Teststr.setData("onStart", "安卓Activity生命周期,必接");
        Teststr.setData("onPause", "安卓Activity生命周期,必接");
        Teststr.setData("onResume", "安卓Activity生命周期,必接");
        Teststr.setData("onNewIntent", "安卓Activity生命周期,必接");
        Teststr.setData("onStop", "安卓Activity生命周期,必接");
        Teststr.setData("onDestroy", "安卓Activity生命周期,必接");
        Teststr.setData("onRestart", "安卓Activity生命周期,必接");

        // The three keys for saving state, configuration changes and window focus are marked
        // optional. The permission result and restore-state keys are marked required.
        Teststr.setData("onSaveInstanceState", "安卓Activity生命周期,选接");
        Teststr.setData("onConfigurationChanged", "安卓Activity生命周期,选接");
        Teststr.setData("onWindowFocusChanged", "安卓Activity生命周期,选接");
        Teststr.setData("onRequestPermissionsResult", "安卓Activity生命周期,必接");
        Teststr.setData("onRestoreInstanceState", "安卓Activity生命周期,必接");
        Teststr.setData("login", "游戏登陆接口");
        Teststr.setData("logout", "游戏注销接口");
        Teststr.setData("createRole", "游戏角色创建接口, 必接");
        Teststr.setData("enterGame", "游戏角色进入游戏接口, 必接");
        Teststr.setData("roleUpLevel", "游戏角色升级接口, 必接");
        Teststr.setData("pay", "游戏调用支付接口记录, 记录最后一次支付数据,必接");
        Teststr.setData("openCustomerserviceCenter", "打开客服中心,选接");

        // The statistics entries are marked required, except ExtendedFunctions, which is optional.
        Teststr.setData("UnzipResStart", "游戏解压资源开始接入,统计数据,必接");
        Teststr.setData("UnzipResFinish", "游戏解压资源完成接入,统计数据,必接");
        Teststr.setData("CheckUpdateStart", "游戏更新开始调用,统计数据,必接");
        Teststr.setData("CheckUpdateFinish", "游戏更新完成调用,统计数据,必接");
        Teststr.setData("ClickEnterGameButton", "游戏触发进入游戏按钮接入,统计数据,必接");
        Teststr.setData("GameServerSelect", "游戏点击区服选择时调用,统计数据,必接");
        Teststr.setData("ExtendedFunctions", "游戏有扩张接口, 例如论坛, 选接");

    }

}
