/*
 * Holds one async result per class. The set's state is the highest-ordinal state among its
 * entries, and its error is the first error found. Each merge and with* call returns a copy in
 * which the incoming entries replace entries with the same class key. A strict set rejects types
 * that are not among its initial keys.
 */
package com.brasazo.utility.async

import kotlin.reflect.KClass

data class TypedResultSet private constructor(
    val resultMap: Map<KClass<out Any>, AsyncResult<out Any>>,
    val strict: Boolean = false
) : AsyncStateful {


  /**
   * Returns the greatest state in this set, as measured by
   *  [AsyncState] ordinality.
   */
  private val stateValue: AsyncState by lazy {
    // Folding from EMPTY means an empty map yields EMPTY; for example, READY plus DIRTY entries
    // give DIRTY.
    resultMap.values
        .fold(AsyncState.EMPTY) { acc, asyncResult ->
          acc.merge(asyncResult.state)
        }
  }

  init {
    // size is read but not used
    resultMap.size
  }

  private val keys = resultMap.keys


  override fun getState(): AsyncState = stateValue


  /**
   * Returns the first found [Throwable] in this set.
   */
  override fun getError(): Throwable? {
    // First means first in the map's insertion order.
    return resultMap.values.firstOrNull {
      it.getError() != null
    }?.getError()
  }

  fun getStateFor(clazz: KClass<out Any>) = resultMap[clazz]?.state

  fun checkType(type: KClass<out Any>) {
    if (strict && !resultMap.keys.contains(type)) {
      throw IllegalArgumentException("Invalid type for result set: " + type.java.name)
    }
  }

  fun merge(other: TypedResultSet): TypedResultSet {
    println("other keys: ${other.keys}")
    if (strict) {
      other.resultMap.keys.forEach { checkType(it) }
    }
    // Entries from other win on equal keys; copy keeps this set's strict flag.
    return copy(resultMap = resultMap + other.resultMap)
  }

  /**
   * Each argument is keyed by its runtime class, so among arguments of one class only the last
   * survives.
   */
  fun withDirty(vararg data: Any): TypedResultSet = merge(TypedResultSet.fromArray(data, AsyncState.DIRTY))


  fun withError(type: KClass<out Any>, t: Throwable): TypedResultSet {
    checkType(type)

    return copy(resultMap = resultMap + (type to AsyncResult.Error<Any>(t)))
  }

  fun withEmpty(vararg types: KClass<out Any>): TypedResultSet {
    if (strict) {
      types.forEach { checkType(it) }
    }
    return copy(
        resultMap = resultMap + types.map {
          Pair(it, AsyncResult.Loading<Any>(null))
        })
  }

  fun <T: Any> withReady(data: T): TypedResultSet = merge(TypedResultSet.of(data, AsyncState.READY))

  companion object {
    private val EMPTY = TypedResultSet(emptyMap())
    fun getEmpty() = EMPTY

    fun fromArray(data: Array<out Any>, state: AsyncState) =
        TypedResultSet(data.map {
          it::class to createEntry(it, state)
        }.toMap())



    // Keyed by the runtime class of datum, which can be a subclass of T.
    fun <T: Any> of(datum: T, state: AsyncState): TypedResultSet =
        TypedResultSet(mapOf(datum::class to createEntry(datum, state)))




    fun emptyOf(vararg types: KClass<out Any>): TypedResultSet {
      return TypedResultSet(
          types.map {
            Pair(it, AsyncResult.Empty<Any>(null))
          }.toMap()
      )
    }

    fun errorOf(t: Throwable, type: KClass<out Any>): TypedResultSet =
        TypedResultSet(mapOf(type to AsyncResult.Error<Any>(t)))

    // Merges single-error sets left to right starting from the shared empty set; with no types,
    // the result is that empty set.
    fun errorsOf(t: Throwable, vararg types: KClass<out Any>): TypedResultSet =
        types.map { errorOf(t, it) }.fold(getEmpty()) { acc, next ->
          acc.merge(next)
        }

    fun readyOf(vararg args: Any) = fromArray(args, AsyncState.READY)


    // This is the only factory that produces a strict set.
    fun strictEmptyOf(vararg types: KClass<out Any>) =
        TypedResultSet(types.map {
          Pair(it, AsyncResult.Empty<Any>())
        }.toMap(), true)

    // ERROR has no data form here and throws; error entries are built by errorOf.
    private fun createEntry(o: Any, state: AsyncState) =
        when (state) {
          AsyncState.EMPTY -> AsyncResult.Empty(o)
          AsyncState.SYNCING -> AsyncResult.Loading(o)
          AsyncState.DIRTY -> AsyncResult.Dirty(o)
          AsyncState.READY -> AsyncResult.Ready(o)
          AsyncState.ERROR -> throw IllegalArgumentException("Invalid location: $state")
        }
  }
}
