/*
 * Binds the generic hash storage to User: keys are "t:stored:" plus the id, the expire time is 60,
 * and the secret field is left out of what is stored.
 */
package com.jz.common.redis.auto.cache.storage;

import com.jz.common.redis.auto.cache.demo.User;

import java.util.Collection;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Keeps users in hashes, as an application extends AbstractHashStorage for one bean type.
 */
@Component
class UserHashStorage extends AbstractHashStorage<User> {

    private static final Logger logger = LoggerFactory.getLogger(UserHashStorage.class);

    @Override
    Logger getLogger() {
        return logger;
    }

    @Override
    String getKey(String id) {
        return "t:stored:" + id;
    }

    /**
     * Delegates to the id form so that writes by instance and reads by id reach the same hash.
     */
    @Override
    String getKey(User instance) {
        return getKey(instance.getId());
    }

    @Override
    Integer getExpireTime() {
        return 60;
    }

    @Override
    Class<User> getResultClass() {
        return User.class;
    }

    @Override
    Collection<String> ignoreFields() {
        return Collections.singletonList("secret");
    }
}
