package com.poc.secure.func.external

class ExternalWifiViewModel : ExternalCountdownViewModel()
