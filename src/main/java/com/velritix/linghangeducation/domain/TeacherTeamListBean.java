package com.velritix.linghangeducation.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 老师团队
 * 
 * @ClassName TeacherTeamListBean
 */
public class TeacherTeamListBean implements Serializable {

    /**
     * code 状态码
     * message 信息描述
     * data:
     * teacherid 标识id
     * teacher_name 老师名称
     * teacher_position 老师职位
     * teacher_headimg 老师头像
     * teacher_wechat 老师微信
     * teacher_qq 老师QQ
     * teacher_email 老师邮箱
     * teacher_mobile 老师手机
     * teacher_native_id 籍贯id
     * teacher_native_name 籍贯名称
     * teacher_address 现居住地
     * is_hot 是否热门 1是 0否
     * sort 排序
     * status 是否显示 1:显示 0:隐藏
     * create_time 创建时间
     * update_time 更新时间
     */

    public String code;
    public String message;
    /**
     * The list is null if the key is absent.
     */
    public ArrayList<TeacherLeadersInfo> data;

    /**
     * Static, so it can be passed alone in an Intent or Bundle as Serializable without the outer
     * bean.
     */
    public static class TeacherLeadersInfo implements Serializable {
        public String teacherid;
        public String teacher_name;
        public String teacher_position;
        public String teacher_headimg;
        public String teacher_wechat;
        public String teacher_qq;
        public String teacher_email;
        public String teacher_mobile;
        public String teacher_native_id;
        public String teacher_native_name;
        public String teacher_address;
        /**
         * is_hot and status are "1" or "0" strings.
         */
        public String is_hot;
        /**
         * The sort key is a string; sort numerically only after parsing.
         */
        public String sort;
        public String status;
        public String create_time;
        public String update_time;
    }



}
