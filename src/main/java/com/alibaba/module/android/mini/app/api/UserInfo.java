/*
 * Holds one user's account, avatar, nick name, id and token as plain strings; every field starts
 * null and is filled through setters that return the same instance, so a whole record can be built
 * in one chained expression.
 */
package com.alibaba.module.android.mini.app.api;

public class UserInfo {
   private String account;
   private String avatar;
   private String nickName;
   private String userId;
   private String userToken;

   public String getAccount() {
      return account;
   }

   public String getAvatar() {
      return avatar;
   }

   public String getNickName() {
      return nickName;
   }

   public String getUserId() {
      return userId;
   }

   public String getUserToken() {
      return userToken;
   }

   /**
    * Each setter stores the value unchanged, null included, and returns this for chaining.
    */
   public UserInfo setAccount(String account) {
      this.account = account;
      return this;
   }

   public UserInfo setAvatar(String avatar) {
      this.avatar = avatar;
      return this;
   }

   public UserInfo setNickName(String nickName) {
      this.nickName = nickName;
      return this;
   }

   public UserInfo setUserId(String userId) {
      this.userId = userId;
      return this;
   }

   public UserInfo setUserToken(String userToken) {
      this.userToken = userToken;
      return this;
   }
}
