/*
 * Maps each backend endpoint to a NetApi object whose getPath joins one shared base address with a
 * fixed path. NetWorkCall.callPost reads that path and posts the caller's RequestParams to it. The
 * base comes from GlobalConstants.host, so setting the backend.url system property redirects every
 * endpoint here at once. Two path styles are used: the first three entries start with /Api/ and
 * carry a fixed query string, and the rest are bare file names ending in .json that are appended
 * directly to the base.
 */
package com.velritix.linghangeducation.http;

import com.velritix.linghangeducation.global.GlobalConstants;

public class NetApiConfig {
    /**
     * Unlike GlobalConstants.SERVER_URL, this default ends with a slash, and the bare .json names
     * depend on it to form a separate path segment. When backend.url is set, host returns that
     * property for both, so the two bases become the same string and the property must then end
     * with a slash for these names to join correctly.
     */
    public static final String SERVER_BASE_URL_API = GlobalConstants.host("https://api.training.example/");

    /**
     * Each endpoint is a public static, non-final field holding an anonymous NetApi, so all
     * callers share one object per endpoint and any of them could replace it.
     */
    public static NetApi getcode = new NetApi() {
        public String getPath() {
            // The query string is part of the path itself, whereas NetWorkCall sends the
            // RequestParams in the POST body rather than in this string.
            return SERVER_BASE_URL_API + "/Api/index/sms?data=XXXX";

        }
    };

    //首页
    public static NetApi gethome = new NetApi() {
        public String getPath() {
            return SERVER_BASE_URL_API + "/Api/index/getIndexInfo?data=XXXX";
        }
    };


    public static NetApi getenrollstudent = new NetApi() {
        public String getPath() {
            // The string is built anew on each getPath call, but only from the final base and a
            // literal, so the result never changes at run time.
            return SERVER_BASE_URL_API + "/Api/recruit/getRecruitEnrollmentListInfo?data=XXXX";
        }
    };
    public static NetApi deliveryCargoPhone = new NetApi() {
        public String getPath() {
            return SERVER_BASE_URL_API + "deliveryCargoPhone.json";
        }
    };
    public static NetApi cargoList = new NetApi() {
        public String getPath() {
            return SERVER_BASE_URL_API + "cargoListPhone.json";
        }
    };


    /**
     * 添加回单信息
     */
    public static NetApi addReceipt = new NetApi() {
        public String getPath() {
            return SERVER_BASE_URL_API + "addReceiptMessagePhone.json";
        }
    };

    /**
     * 获得任务
     */
    public static NetApi getTask = new NetApi() {
        public String getPath() {
            return SERVER_BASE_URL_API + "getAllTrukCargoStowagePhone.json";
        }
    };

    /**
     * 查询货主车源
     */
    public static NetApi getTruckList = new NetApi() {
        public String getPath() {
            return SERVER_BASE_URL_API + "truckSourceListPhone.json";
        }
    };

    /**
     * 查询用户信息
     */
    public static NetApi queryUser = new NetApi() {
        public String getPath() {
            // The path holds no user id, so anything that identifies the user can reach the server
            // only through the posted parameters.
            return SERVER_BASE_URL_API + "queryUserByIdPhone.json";
        }
    };

    /**
     * 实名
     */
    public static NetApi authenUser = new NetApi() {
        public String getPath() {
            return SERVER_BASE_URL_API + "authenticationPhone.json";
        }
    };

    /**
     * 修改密码
     */
    public static NetApi chagePWD = new NetApi() {
        public String getPath() {
            return SERVER_BASE_URL_API + "checkPasswordPhone.json";
        }
    };
    /**
     * 修改信息
     */
    public static NetApi chageUser = new NetApi() {
        public String getPath() {
            return SERVER_BASE_URL_API + "editUserPhone.json";
        }
    };

    /**
     * 查询常用地址
     */
    public static NetApi queryAddress = new NetApi() {
        public String getPath() {
            return SERVER_BASE_URL_API + "selectByUserIdPhone.json";
        }
    };
    /**
     * 添加地址
     */
    public static NetApi addAddress = new NetApi() {
        public String getPath() {
            // addAddress and deleteAddress differ only in this file name, addActiveCityPhone.json
            // versus deleteActiveCityPhone.json, so choosing the field chooses the operation.
            return SERVER_BASE_URL_API + "addActiveCityPhone.json";
        }
    };
    /**
     * 删除地址
     */
    public static NetApi deleteAddress = new NetApi() {
        public String getPath() {
            return SERVER_BASE_URL_API + "deleteActiveCityPhone.json";
        }
    };
    /**
     * 查询列表(用户id)
     */
    public static NetApi getGoodsList = new NetApi() {
        public String getPath() {
            return SERVER_BASE_URL_API + "cargoListByUserIdPhone.json";
        }
    };

    /**
     * 发布车源
     */
    public static NetApi addTruck = new NetApi() {
        public String getPath() {
            return SERVER_BASE_URL_API + "addTruckSourcePhone.json";
        }
    };

    /**
     * 删除货物
     */
    public static NetApi cargoDelPhone = new NetApi() {
        public String getPath() {
            // The path is identical on every call, so which cargo is affected is carried only by
            // the parameters posted with it.
            return SERVER_BASE_URL_API + "cargoDelPhone.json";
        }
    };

    /**
     * 修改货物
     */
    public static NetApi cargoEditPhone = new NetApi() {
        public String getPath() {
            return SERVER_BASE_URL_API + "cargoEditPhone.json";
        }
    };

    /**
     * 货物信息信息(个人)
     */
    public static NetApi cargoByIdPhone = new NetApi() {
        public String getPath() {
            return SERVER_BASE_URL_API + "cargoByIdPhone.json";
        }
    };

    /**
     * 根据地图位置查询车源或货物
     */
    public static NetApi userLocationPhone = new NetApi() {
        public String getPath() {
            return SERVER_BASE_URL_API + "userLocationPhone.json";
        }
    };

    /**
     * 平台车源
     */
    public static NetApi trunkList = new NetApi() {
        public String getPath() {
            return SERVER_BASE_URL_API + "trunkListPhone.json";
        }
    };

    /**
     * 根据状态查询货物
     */
    public static NetApi getGoodsListNew = new NetApi() {
        public String getPath() {
            return SERVER_BASE_URL_API + "cargoListByStatusPhone.json";
        }
    };
    /**
     * 根据货物ID查询车源
     */
    public static NetApi queryTrunkListByCargoPhone = new NetApi() {
        public String getPath() {
            return SERVER_BASE_URL_API + "queryTrunkListByCargoPhone.json";
        }
    };
    /**
     * 更新货物状态
     */
    public static NetApi updateCargoStatue = new NetApi() {
        public String getPath() {
            return SERVER_BASE_URL_API + "updateCargoStatuePhone.json";
        }
    };
    /**
     * 查询评价
     */
    public static NetApi queryEvaluate = new NetApi() {
        public String getPath() {
            return SERVER_BASE_URL_API + "queryEvaluatePhone.json";
        }
    };
    /**
     * 意见反馈
     */
    public static NetApi addFeedBack = new NetApi() {
        public String getPath() {
            return SERVER_BASE_URL_API + "addFeedBackPhone.json";
        }
    };
    /**
     * 添加评价
     */
    public static NetApi addEvaluate = new NetApi() {
        public String getPath() {
            // addEvaluate and queryEvaluate share the Evaluate stem but resolve to two separate
            // paths, addEvaluatePhone.json and queryEvaluatePhone.json.
            return SERVER_BASE_URL_API + "addEvaluatePhone.json";
        }
    };
    /**
     * 获取所有订单
     */
    public static NetApi getAllOrders = new NetApi() {
        public String getPath() {
            return SERVER_BASE_URL_API + "getAllOrdersPhone.json";
        }
    };
    /**
     * 获取货物详情
     */
    public static NetApi cargoDetailById = new NetApi() {
        public String getPath() {
            return SERVER_BASE_URL_API + "cargoDetailByIdPhone.json";
        }
    };
    /**
     * 官方认证请求
     */
    public static NetApi authOfficial = new NetApi() {
        public String getPath() {
            return SERVER_BASE_URL_API + "authOfficialPhone.json";
        }
    };

    /**
     * 根据消息类型查询消息列表
     */
    public static NetApi queryMessageByType = new NetApi() {
        public String getPath() {
            return SERVER_BASE_URL_API + "queryMessageByTypePhone.json";
        }
    };

    /*
    * 根据货物起始地查询车源
    * */
    public static NetApi cargoCityList = new NetApi() {
        public String getPath() {
            return SERVER_BASE_URL_API + "cargoCityListPhone.json";
        }
    };
    //实名上传营业执照
    public static NetApi authenticationCargoPhone = new NetApi() {
        public String getPath() {
            return SERVER_BASE_URL_API + "authenticationCargoPhone.json";
        }
    };
    //删除实名认证信息
    public static NetApi authenticationDelPhone = new NetApi() {
        public String getPath() {
            return SERVER_BASE_URL_API + "authenticationDelPhone.json";
        }
    };
    //查询广告
    public static NetApi queryADPhone = new NetApi() {
        public String getPath() {
            // Like every other .json entry, this path has no query string, unlike the three /Api/
            // paths at the top.
            return SERVER_BASE_URL_API + "queryADPhone.json";
        }
    };



}
