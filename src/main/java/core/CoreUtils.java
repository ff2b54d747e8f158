/*
 * Static helpers that turn SDK settings into identifiers and hosts: a validated app id with an
 * optional debug suffix, the API host for a data center, and the id read from an instance.
 */
package core;

import config.DataCenter;

import kotlin.NoWhenBranchMatchedException;
import kotlin.text.StringsKt;

import model.SdkInstance;

public abstract class CoreUtils {

   /**
    * Blank means empty or whitespace only, and it throws. Example: "abc" with isDebuggable true
    * gives "abc_DEBUG"; with false it returns "abc" unchanged.
    */
   public static final String buildAppId ( String appId, boolean isDebuggable ) {
      if ( StringsKt.isBlank ( appId ) ) {
         throw new IllegalStateException ( "App-id cannot be blank." );
      } else if ( !isDebuggable ) {
         return appId;
      } else {
         return appId + "_DEBUG";
      }
   }

   public static final String getDataCenterUrl(DataCenter dataCenter, boolean isDebuggable) {
       String host;
       // Each listed data center maps to one host name. Any constant not listed reaches the
       // default branch and throws NoWhenBranchMatchedException.
       switch (dataCenter) {
       case DATA_CENTER_1:
           host = "sdk-01.moengage.com";
           break;
       case DATA_CENTER_2:
           host = "sdk-02.moengage.com";
           break;
       case DATA_CENTER_3:
           host = "sdk-03.moengage.com";
           break;
       case DATA_CENTER_4:
           host = "sdk-04.moengage.com";
           break;
       case DATA_CENTER_5:
           host = "sdk-05.moengage.com";
           break;
       case DATA_CENTER_100:
           host = "sdk-100.moengage.com";
           break;
       case DATA_CENTER_6:
           host = "sdk-06.moengage.com";
           break;
       default:
           throw new NoWhenBranchMatchedException();
       }

       return host;
   }

   /**
    * The id that inbox results carry: the instance id.
    */
   public static final String getSdkId(SdkInstance sdkInstance) {
      return sdkInstance.getInstanceMeta().getInstanceId();
   }
}
