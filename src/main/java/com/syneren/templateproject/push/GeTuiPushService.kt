package com.syneren.templateproject.push

import com.igexin.sdk.PushService

/**
 * 个推 SDK 的推送服务 service。
 */
class GeTuiPushService : PushService()
