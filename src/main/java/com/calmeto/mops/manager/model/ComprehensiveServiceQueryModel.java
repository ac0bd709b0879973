/*
 * Response bean with three string fields and plain getters and setters. Gson matches the
 * snake_case field names against JSON keys exactly as written, so renaming a field changes which
 * key it reads.
 */
package com.calmeto.mops.manager.model;

/**
 * One row of the comprehensive service / error handling query list.
 */
public class ComprehensiveServiceQueryModel extends BaseResult {
    private String service_type;
    private String apply_time;
    private String status;

    public String getService_type() {
        return service_type;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }

    public String getApply_time() {
        return apply_time;
    }

    public void setApply_time(String apply_time) {
        this.apply_time = apply_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
