/*
 * Serializable test bean that UserService caches as a Redis hash keyed by id. secret is that
 * service's ignoreFieldName, so HashJobsTest finds only id, name and score in the hash.
 */
package com.jz.common.redis.auto.cache.demo;

import java.io.Serializable;

public class User implements Serializable {

    private String id;

    private String name;

    /**
     * An Integer so it can be null, as in the User that removeUser returns. Redis holds it as a
     * string, such as 10.
     */
    private Integer score;

    private String secret;

    public User() {
    }

    public User(String id, String name, Integer score, String secret) {
        this.id = id;
        this.name = name;
        this.score = score;
        this.secret = secret;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
