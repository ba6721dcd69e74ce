/*
 * Holds arguments for sorted-set operations on a JedisCluster. These cover adding members with
 * scores, reading a rank range, reading around a single score with open left or right ends, and
 * reading between two scores with either bound excluded. Each factory fills only its own fields
 * through chained setters, and start, size and order recur across the three read factories. The
 * order value comes from MapComparator and is stored as given.
 */
package com.jz.common.redis.auto.cache.domain;

import com.jz.common.utils.collection.MapComparator;

import java.util.Map;
import java.util.Set;

import redis.clients.jedis.JedisCluster;

/**
 * ZSet 请求参数
 */
public class ZSetDomain {

    private ZSetDomain(){}

    private JedisCluster jedis;

    private String key;

    private Map<String, Double> map;

    private MapComparator.Order order;

    private Integer start;

    private Integer size;

    /**
     * Stored as text: ofRangeInf converts the Double with toString, so 2.5 becomes "2.5" and 1e10
     * becomes "1.0E10".
     */
    private String score;

    /**
     * Set only by ofRangeInf; null on instances from the other factories.
     */
    private Boolean leftAll;

    private Boolean rightAll;

    private Double minScore;

    private Double maxScore;

    /**
     * Set only by ofRangeScore, together with dislodgeRight and both score bounds.
     */
    private Boolean dislodgeLeft;

    private Boolean dislodgeRight;

    /**
     * No factory sets array; it stays null unless setArray is called.
     */
    private Set<String> array;

    private Integer expireTime;

    private Boolean existDel;

    /**
     * Unlike the ListDomain and SetDomain factories, expireTime and existDel are boxed parameters
     * here, so a caller may pass null and the fields stay null.
     */
    public static ZSetDomain ofAdd(JedisCluster jedis,String key, Map<String, Double> map, Integer expireTime, Boolean existDel) {
        return new ZSetDomain().setJedis(jedis).setKey(key).setMap(map).setExpireTime(expireTime).setExistDel(existDel);
    }

    /**
     * Rank reads leave score, the min and max bounds, and the all and dislodge flags null.
     */
    public static ZSetDomain ofRange(JedisCluster jedis,String key,int start,int size,MapComparator.Order order){
        return new ZSetDomain().setJedis(jedis).setKey(key).setStart(start).setSize(size).setOrder(order);
    }

    /**
     * Calls score.toString(), so a null score throws NullPointerException before anything is
     * stored. Start and size are Integer and may be null, while leftAll and rightAll are
     * primitives and always set.
     */
    public static ZSetDomain ofRangeInf(JedisCluster jedis,String key,Double score,boolean leftAll,boolean rightAll,Integer start,Integer size,MapComparator.Order order){
        return new ZSetDomain().setJedis(jedis).setKey(key).setScore(score.toString()).setLeftAll(leftAll).setRightAll(rightAll).setStart(start).setSize(size).setOrder(order);
    }

    /**
     * minScore and maxScore stay as Double, unlike score in ofRangeInf. dislodgeLeft and
     * dislodgeRight are primitives, so both are non-null here, while score, leftAll and rightAll
     * remain null.
     */
    public static ZSetDomain ofRangeScore(JedisCluster jedis,String key,Double minScore,Double maxScore,boolean dislodgeLeft,boolean dislodgeRight,Integer start,Integer size,MapComparator.Order order){
        return new ZSetDomain().setJedis(jedis).setKey(key).setMinScore(minScore).setMaxScore(maxScore).setDislodgeLeft(dislodgeLeft).setDislodgeRight(dislodgeRight).setStart(start).setSize(size).setOrder(order);
    }

    public JedisCluster getJedis() {
        return jedis;
    }

    public ZSetDomain setJedis(JedisCluster jedis) {
        this.jedis = jedis;
        return this;
    }

    public String getKey() {
        return key;
    }

    public ZSetDomain setKey(String key) {
        this.key = key;
        return this;
    }

    public Set<String> getArray() {
        return array;
    }

    public ZSetDomain setArray(Set<String> array) {
        this.array = array;
        return this;
    }

    public Integer getExpireTime() {
        return expireTime;
    }

    public ZSetDomain setExpireTime(Integer expireTime) {
        this.expireTime = expireTime;
        return this;
    }

    public Boolean getExistDel() {
        return existDel;
    }

    public ZSetDomain setExistDel(Boolean existDel) {
        this.existDel = existDel;
        return this;
    }

    public Integer getSize() {
        return size;
    }

    public ZSetDomain setSize(Integer size) {
        this.size = size;
        return this;
    }

    public Map<String, Double> getMap() {
        return map;
    }

    public ZSetDomain setMap(Map<String, Double> map) {
        this.map = map;
        return this;
    }

    public Integer getStart() {
        return start;
    }

    public ZSetDomain setStart(Integer start) {
        this.start = start;
        return this;
    }

    public MapComparator.Order getOrder() {
        return order;
    }

    public ZSetDomain setOrder(MapComparator.Order order) {
        this.order = order;
        return this;
    }

    public Boolean getLeftAll() {
        return leftAll;
    }

    public ZSetDomain setLeftAll(Boolean leftAll) {
        this.leftAll = leftAll;
        return this;
    }

    public Boolean getRightAll() {
        return rightAll;
    }

    public ZSetDomain setRightAll(Boolean rightAll) {
        this.rightAll = rightAll;
        return this;
    }

    public String getScore() {
        return score;
    }

    public ZSetDomain setScore(String score) {
        this.score = score;
        return this;
    }

    public Double getMinScore() {
        return minScore;
    }

    public ZSetDomain setMinScore(Double minScore) {
        this.minScore = minScore;
        return this;
    }

    public Double getMaxScore() {
        return maxScore;
    }

    public ZSetDomain setMaxScore(Double maxScore) {
        this.maxScore = maxScore;
        return this;
    }

    public Boolean getDislodgeLeft() {
        return dislodgeLeft;
    }

    public ZSetDomain setDislodgeLeft(Boolean dislodgeLeft) {
        this.dislodgeLeft = dislodgeLeft;
        return this;
    }

    public Boolean getDislodgeRight() {
        return dislodgeRight;
    }

    public ZSetDomain setDislodgeRight(Boolean dislodgeRight) {
        this.dislodgeRight = dislodgeRight;
        return this;
    }
}
