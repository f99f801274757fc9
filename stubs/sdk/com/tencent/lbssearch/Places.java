// Stand-in for Tencent LBS search (a remote geocoding/search service): the small place list it answers from.
package com.tencent.lbssearch;

final class Places {
    static final class Place {
        final String name, address, province, city, district;
        final double lat, lng;

        Place(String name, String address, String province, String city, String district, double lat, double lng) {
            this.name = name;
            this.address = address;
            this.province = province;
            this.city = city;
            this.district = district;
            this.lat = lat;
            this.lng = lng;
        }
    }

    /**
     * The library takes places from the online service. Here every search and reverse lookup
     * answers only from these fourteen entries.
     */
    static final Place[] ALL = {
        new Place("天安门广场", "北京市东城区东长安街", "北京市", "北京市", "东城区", 39.903740, 116.397827),
        new Place("北京西站", "北京市丰台区莲花池东路118号", "北京市", "北京市", "丰台区", 39.894930, 116.321160),
        new Place("中关村广场", "北京市海淀区中关村大街", "北京市", "北京市", "海淀区", 39.983424, 116.316833),
        new Place("外滩", "上海市黄浦区中山东一路", "上海市", "上海市", "黄浦区", 31.240178, 121.490612),
        new Place("东方明珠广播电视塔", "上海市浦东新区世纪大道1号", "上海市", "上海市", "浦东新区", 31.239703, 121.499718),
        new Place("上海虹桥站", "上海市闵行区申贵路1500号", "上海市", "上海市", "闵行区", 31.194380, 121.320370),
        new Place("广州塔", "广东省广州市海珠区阅江西路222号", "广东省", "广州市", "海珠区", 23.106420, 113.324520),
        new Place("广州南站", "广东省广州市番禺区南站北路", "广东省", "广州市", "番禺区", 22.988220, 113.269120),
        new Place("深圳北站", "广东省深圳市龙华区致远中路28号", "广东省", "深圳市", "龙华区", 22.609720, 114.029210),
        new Place("深圳湾公园", "广东省深圳市南山区滨海大道", "广东省", "深圳市", "南山区", 22.513790, 113.949480),
        new Place("西湖风景名胜区", "浙江省杭州市西湖区龙井路1号", "浙江省", "杭州市", "西湖区", 30.242470, 120.148780),
        new Place("杭州东站", "浙江省杭州市上城区天城路1号", "浙江省", "杭州市", "上城区", 30.290850, 120.212600),
        new Place("天府广场", "四川省成都市青羊区人民南路一段", "四川省", "成都市", "青羊区", 30.657420, 104.065840),
        new Place("春熙路", "四川省成都市锦江区春熙路", "四川省", "成都市", "锦江区", 30.654990, 104.080930),
    };

    private Places() {
    }
}
