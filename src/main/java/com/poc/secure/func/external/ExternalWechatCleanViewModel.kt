package com.poc.secure.func.external

class ExternalWechatCleanViewModel : ExternalCountdownViewModel()
