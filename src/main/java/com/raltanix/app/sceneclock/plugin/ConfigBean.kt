/*
 * Describes a plugin configuration as a tree of mutable holder classes. ConfigBean carries version
 * and name fields plus an optional ThemeBean. ThemeBean holds theme colors and icon references as
 * strings, along with an optional DialBean that lists GearsBean entries and a PointersBean with
 * four PointerBean slots. None of the classes has behavior or shared state. Every String field
 * starts as an empty string and every nested object or list starts as null, so callers must
 * null-check theme, dial, gears, pointers and each pointer before use.
 */
package com.raltanix.app.sceneclock.plugin

import androidx.annotation.Keep

@Keep
class ConfigBean {
    var versionName: String = ""
    /**
     * versionCode is held as a String, so any numeric comparison needs parsing first.
     */
    var versionCode: String = ""
    var name: String = ""

    var theme: ThemeBean? = null

    @Keep
    class ThemeBean {
        /**
         * The default 0 matches neither listed value, so an unset type stays distinguishable from
         * light and dark.
         */
        var type: Int = 0   //1 浅色 2 深色
        var path: String = ""   //主题资源路径
        var preview: String = ""    // 预览图片
        /**
         * The default 0 lies inside the 0-255 range, so an unset value cannot be told apart from
         * an explicit 0.
         */
        var drawableDarkAlpha: Int = 0  // 小于0或0-255之间，深色模式下图片亮度

        var mainBg: String = ""   // 主题背景
        var mainBgLight : String = "" // 深色模式夜间时间段背景修改为主题指定image
        var windowBackgroundColor: String = "" // 功能边界颜色

        //文字颜色
        var mainTone : String = ""   // 主色调
        var mainToneDark : String = ""   // 主色调 深色模式
        var textColor: String = "" // 正文文字颜色
        var textColorDark: String = "" //  正文文字颜色 深色模式
        var dayCheckedTextColor: String = "" // checked textcolor
        var dayUncheckedTextColor: String = ""
        var dividerLineColor: String = "" //分割线

        // 报警 page
        var mainIconAlarm : String = ""   //报警

        //世界时钟
        var mainIconClock : String = ""   //世界时钟 国家和城市旁边的小钟

        //情景
        var mainIconScene : String = ""      //情景


        //日历 page
        var mainIconCalendar : String = ""  //日历 日期小钟

        //计时器 page
        var mainIconTimer : String = ""    //计时器

        //秒表 page
        var mainIconStopwatch : String = ""    //秒表

        //床头时钟 page
        var mainIconBedside : String = ""    //床头时钟

        //通用 icon
        var mainIconClose : String = ""    //关闭
        var mainIconMore : String = ""    //更多
        var mainIconSetting : String = ""   //设置
        var mainIconScreenSaver : String = ""    //屏幕保护
        var mainIconFeedback : String = ""   //反馈
        var iconCheckboxOff : String = "" // 透明off
        var iconCheckboxOn : String = "" // 透明on
        var iconDel : String = "" // 主页闹钟删除小圆
        var iconRetract: String = ""    //收缩
        var iconRing: String = ""     //响铃
        var iconSpread : String = ""   //展开
        var iconSwitchOff : String = "" // 关 报警一排右侧圆点
        var iconSwitchOn : String = "" // 开 报警一排右侧圆点
        var iconTitle : String = ""    //闹钟
        var iconReturn : String = ""    //返回
        var iconBack: String = ""
        var iconCancelAlarm : String = ""   //闹钟到时间弹出的取消图标


        //主页底部栏
        var mainBottomBg : String = ""
        var mainBottomIconAdd : String = ""
        var mainBottomIconCountry : String = ""
        var mainBottomIconStop : String = ""
        var mainBottomIconPause : String = ""
        var mainBottomIconPlay : String = ""


        //日历
        var calendarIconLeft : String = ""   //左
        var calendarIconRight : String = ""   //右
        var calendarIconToday : String = ""   //今天
        var calendarTitleDateTextColor : String = ""   // 日历页面标题日期
        var calendarTitleDayTextColor : String = ""   // 日历页面标题星期
        var calendarTitleWeekTextColor : String = ""   // 日历页面星期一二
        var calendarTitleWeekBgColor : String = ""   // 日历页面星期一二背景色
        var calendarMonthBgColor : String = ""   // 日历页面
        var calendarDayTextColor : String = ""   // 日历当月文字色
        var calendarDayTextDarkColor : String = ""   // 日历非当月文字颜色
        var calendarDayTextBrightColor : String = ""
        var calendarDayBrightBgColor : String = ""   // 日历今日文字背景颜色
        var calendarDayRedDotColor : String = ""   // 日历上有日程事件红点颜色

        //场景item背景和图标
        var sceneItemBgColor : String = ""   // 情景按时间列出item背景色
        var sceneItemAnniversaries : String = ""   //纪念日
        var sceneItemBirthday : String = ""   //生日
        var sceneItemCustom : String = ""   //定制
        var sceneItemExercise : String = ""   //活动
        var sceneItemGetup : String = ""   //起床
        var sceneItemSchedule : String = ""  //日程
        var sceneItemSleep : String = ""  //睡眠
        var sceneItemWater : String = ""   //喝水

        /**
         * Optional dial description; when it is null, no clock face, gear or pointer data is
         * present.
         */
        var dial: DialBean? = null

        @Keep
        class DialBean {
            /**
             * The default 0 equals the first listed type, so an unset type reads the same as an
             * explicit 0.
             */
            var type: Int = 0    //0 数字 1 底图
            var clockBg: String = ""
            var clockFace: String = ""
            /**
             * May be null or empty, and each GearsBean entry in it is read on its own.
             */
            var gears: MutableList<GearsBean>? = null
            var pointers: PointersBean? = null

            /**
             * One gear entry, with a float position, integer sAngle, eAngle and speed, and a
             * resource name in resname; all numbers default to zero.
             */
            @Keep
            class GearsBean {
                var posX: Float = 0f
                var posY: Float = 0f
                var sAngle: Int = 0
                var eAngle: Int = 0
                var speed: Int = 0
                var resname: String = ""
            }

            @Keep
            class PointersBean {
                /**
                 * Each of the four pointer slots is optional and may be null independently of the
                 * others.
                 */
                var hour: PointerBean? = null
                var minute: PointerBean? = null
                var second: PointerBean? = null
                var center: PointerBean? = null

                @Keep
                class PointerBean {
                    /**
                     * Coordinates default to 0f, so an unset pointer position reads as 0f, 0f.
                     */
                    var x: Float = 0f
                    var y: Float = 0f
                    var resname: String = ""
                }
            }
        }
    }
}
