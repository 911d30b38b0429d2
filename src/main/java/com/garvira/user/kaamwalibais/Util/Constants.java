/*
 * Holds app-wide endpoint addresses, each built by appending a relative path to the shared Server
 * base, plus one static string that can be changed.
 */
package com.garvira.user.kaamwalibais.Util;

public class Constants {

        /**
         * Unlike the other fields, this one is not final, so its value can be reassigned at
         * runtime.
         */
        public static String shrdPfrnc = "";

        /**
         * The trailing slash lets each path below be concatenated directly into a full URL.
         */
        public static final String Server="https://www.service-host.example/admin/ws/";

        public static final String payment= Server+"Home/makePayment.php";

        public static final String home= Server+"Home/category.php";

        public static final String home_test= Server+"Home/category-test.php";

        public static final String login= Server+"LoginRegistration/login.php";

        public static final String Fcm= Server+"fcm.php";

        public static final String coupans= Server+"couponsCode.php";

        public static final String AboutUs= Server+"LoginRegistration/about-us.html";

        public static final String termAndCondition= Server+"LoginRegistration/terms-&-condition.html";

        public static final String privacyPolicy= Server+"LoginRegistration/privacy.html";
}
