package com.ralteria.slkbapp.events

// 资讯视频停止播放事件
class InformationVideoStopEvent {

}
