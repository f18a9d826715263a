package com.poc.secure.func.external

class ExternalEndCallViewModel : ExternalCountdownViewModel()
