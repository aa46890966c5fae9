package com.jalmetor.common.event;

/**
 * Posted on EventBus's default bus; pages and fragments with isEventEnable() receive it in onEvent.
 */
public class TaskPlanEvent {
}
