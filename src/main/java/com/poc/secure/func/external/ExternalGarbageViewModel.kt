package com.poc.secure.func.external

class ExternalGarbageViewModel : ExternalCountdownViewModel()
