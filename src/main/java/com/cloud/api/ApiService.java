package com.cloud.api;

/**
 * The API service that ApiServiceFactory stands for. Callers reach the endpoints through
 * CloudApi, so it declares nothing of its own.
 */
public interface ApiService {
}
