/*
 * An empty open base type that ServiceInfoDetail and ServiceInfoSummary extend.
 */
package com.lornelia.cloud.app.serviceinfo.newserviceinfo.model

open class ServiceInfoBase
