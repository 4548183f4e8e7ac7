package online.quatatra.wiechat.models
