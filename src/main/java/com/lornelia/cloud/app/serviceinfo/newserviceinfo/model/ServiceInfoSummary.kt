/*
 * Adds no members to ServiceInfoBase, so it serves only as a distinct subtype.
 */
package com.lornelia.cloud.app.serviceinfo.newserviceinfo.model

class ServiceInfoSummary : ServiceInfoBase()
