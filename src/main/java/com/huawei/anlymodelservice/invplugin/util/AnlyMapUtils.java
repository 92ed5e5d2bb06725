/*
 * Null-tolerant read and query helpers for maps: typed getters, emptiness and shared-key checks,
 * per-key merging of set values, a two-step lookup through two maps, and indexing a list of maps
 * by one of their values.
 */
package com.huawei.anlymodelservice.invplugin.util;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class AnlyMapUtils
{
     public static Integer getInt(Map<String, Object> map, String key)
     {
          return getInt(map, key, null);
     }

     /**
      * The value's text form is parsed, so a stored "42" or 42 both give 42; only a missing or
      * null value yields the default, and non-numeric text throws NumberFormatException.
      */
     public static Integer getInt(Map<String, Object> map, String key, Integer defaultValue)
     {
          Object valueObj = map.get(key);
          return (valueObj == null) ? defaultValue : Integer.valueOf(valueObj.toString());
     }

     public static String getStr(Map<String, Object> map, String key)
     {
          Object valueObj = map.get(key);
          return (valueObj == null) ? null : valueObj.toString();
     }

     public static <K, V> boolean isEmpty(Map<K, V> map)
     {
          return ((map == null) || (map.isEmpty()));
     }

     /**
      * True when at least one key of oneMap is also a key of anotherMap; false whenever either map
      * is null or empty.
      */
     public static <K1, V1, K2, V2> boolean containsKey(Map<K1, V1> oneMap, Map<K2, V2> anotherMap)
     {
          if ((isEmpty(anotherMap)) || (isEmpty(oneMap))) {
               return false;
          }
          return oneMap.entrySet().stream().anyMatch(it -> anotherMap.containsKey(it.getKey()));
     }

     public static <E> boolean containsKey(Map<E, ?> map, Collection<E> keys) {
          if ((AnlyCollectionUtils.isEmpty(keys)) || (isEmpty(map))) {
               return false;
          }
          return keys.stream().anyMatch(map::containsKey);
     }

     /**
      * Unions each source set into the set under the same key in toMap, creating an empty HashSet
      * for a new key, so a null source set still leaves the key present.
      */
     public static <K, V> void merge(Map<K, Set<V>> fromMap, Map<K, Set<V>> toMap) {
          if ((isEmpty(fromMap)) || (toMap == null)) {
               return;
          }

          for (Map.Entry<K, Set<V>> fromMapEntry : fromMap.entrySet()) {
               K key = fromMapEntry.getKey();
               Set<V> values = fromMapEntry.getValue();
               Set<V> propertyNames = toMap.computeIfAbsent(key, it -> Sets.newHashSet());
               if (Objects.nonNull(values)){
                    propertyNames.addAll(values);
               }
          }
     }

     /**
      * first.get(src) gives a key into second, and that inner map's tar value is returned as text,
      * e.g. first {"id":"k1"}, second {"k1":{"name":"x"}} gives "x"; any missing or empty step
      * returns null.
      */
     public static <K, V> String getStrFromMap(String src, Map<K, V> first, Map<String, Map<String, Object>> second, String tar)
     {
          if (first.isEmpty()) {
               return null;}
          if ((first.get(src) == null) || (first.get(src).toString().isEmpty()) || (second.isEmpty())) {
               return null;
          }
          Map<String, Object> map = second.get(AnlyStringUtils.valueOf(first.get(src)));
          if ((map == null) || (map.isEmpty()))
          {
               return null;
          }

          return AnlyStringUtils.valueOf(map.get(tar));
     }

     /**
      * 转换List为Map,value对应的属性如果为空的话,过滤掉
      *
      * @param uniqueIndexName {@link Map}下的value属性名
      */
     public static <K, V> ImmutableMap<V, Map<K, V>> uniqueIndexAndFilterNull(List<Map<K, V>> maps, String uniqueIndexName) {
          // Maps lacking the index value are dropped because Guava's uniqueIndex rejects null
          // keys; two maps with the same value still make it throw IllegalArgumentException.
          List<Map<K, V>> notNullMaps =
               maps.stream().filter(it -> it.get(uniqueIndexName) != null).collect(Collectors.toList());
          return Maps.uniqueIndex(notNullMaps, map -> map.get(uniqueIndexName));
     }
}
