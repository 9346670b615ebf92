package com.netease.pangu.werewolf.third.error;

/**
 * 授权异常
 */


public class AuthException extends Exception {
}
