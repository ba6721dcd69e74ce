/*
 * Spring Boot example that supplies one JedisCluster from the example.redis.host and
 * example.redis.port properties. Once the application is ready, it reads book b1 twice between two
 * deletes and then once more. After each read it prints the title and how many times the method
 * body has run.
 */
package com.jz.example;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.annotation.Bean;
import org.springframework.context.event.EventListener;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.JedisCluster;

/**
 * Scanning the library's package as well as this one brings the library's components into the
 * context.
 */
@SpringBootApplication(scanBasePackages = {"com.jz.common.redis.auto.cache", "com.jz.example"})
public class ExampleApplication {

    @Autowired
    private BookService bookService;

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Bean
    public JedisCluster jedisCluster(@Value("${example.redis.host}") String host, @Value("${example.redis.port}") int port) {
        return new JedisCluster(new HostAndPort(host, port));
    }

    /**
     * Runs once the application is ready: the library loads its clusters while the application
     * starts.
     */
    @EventListener(ApplicationReadyEvent.class)
    public void run() {
        // Clears any b1 entry left in Redis by an earlier run, so the first read below runs the
        // method body.
        bookService.delete("b1");
        // In a fresh process the three reads print counts 1, 1 and 2: the second read is answered
        // by the cache, and the delete forces the third to run the body.
        read();
        read();
        bookService.delete("b1");
        System.out.println("deleted b1");
        read();
    }

    private void read() {
        Book book = bookService.get("b1");
        System.out.println("b1: " + book.getTitle() + ", method body runs: " + bookService.bodyRuns());
    }
}
