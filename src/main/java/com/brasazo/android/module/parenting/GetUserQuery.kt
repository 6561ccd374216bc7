package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.g
import com.apollographql.apollo.api.internal.h
import com.apollographql.apollo.api.internal.j
import com.apollographql.apollo.api.internal.k
import com.apollographql.apollo.api.l
import com.apollographql.apollo.api.m
import com.apollographql.apollo.api.n
import com.brasazo.android.module.parenting.type.CustomType
import okio.ByteString

/**
 * GraphQL `GetUser` query.
 */
class GetUserQuery : n<GetUserQuery.Data, GetUserQuery.Data, l.b> {
    /**
     * The lambda passes the reader straight to Data's read. Every nested type is reached only
     * through that chain of parent reads, starting from getUser.
     */
    override fun a(): j<Data> = j.a { reader ->
        Data.Companion.read(reader)
    }

    /**
     * This returns the same QUERY_DOCUMENT text on every call. Changes to the selection belong in
     * that constant.
     */
    override fun b(): String = QUERY_DOCUMENT

    /**
     * All three arguments are passed on unchanged together with this query instance.
     */
    override fun c(
        withQueryDocument: Boolean,
        autoPersist: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString = g.a(this, withQueryDocument, autoPersist, scalarTypeAdapters)

    /**
     * This delegates to normalize, which returns its argument as is, so a null input stays null.
     */
    override fun e(_data: Data?): Data? = normalize(_data)

    override fun f(): l.b = l.a

    override fun name(): m = OPERATION_NAME

    /**
     * This is a fixed literal. Nothing in this class derives it from QUERY_DOCUMENT, so editing
     * the query text leaves it as it is.
     */
    override fun d(): String = "27297dbc27f6fccac4f545d5d1169fc924fdc65d44acc09b8528803be115e1b0"

    /**
     * This is an identity function. The same instance, or null, comes back with no copy or
     * filtering.
     */
    fun normalize(data: Data?): Data? = data

    /**
     * This is the root of the response. getUser is nullable, so a response with a null getUser
     * still yields a Data instead of failing.
     */
    data class Data(
        val getUser: GetUser?
    ) : l.a_2 {
        override fun a(): k {
            // A null getUser is written as null and is not left out.
            return k.a { writer ->
                writer.e(FIELDS[0], getUser?.marshaller())
            }
        }

        companion object Companion {
            /**
             * This array has a single entry, used at index 0 by both read and the writer. optional
             * = true matches the nullable getUser property.
             */
            private val FIELDS = arrayOf(
                ResponseField.g.f(
                    responseName = "getUser",
                    fieldName = "getUser",
                    arguments = null,
                    optional = true,
                    conditions = null
                )
            )

            /**
             * There is no !! here, so a null getUser is accepted. GetUser's own read runs only
             * inside the lambda.
             */
            fun read(reader: com.apollographql.apollo.api.internal.l): Data {
                return Data(
                    reader.f(FIELDS[0]) { _reader ->
                        GetUser.Companion.read(_reader)
                    }
                )
            }
        }

    }

    /**
     * This type mirrors the getUser selection in QUERY_DOCUMENT field for field. Only __typename
     * is non-null. Every other property may be null, including each list and each list item.
     */
    data class GetUser(
        val __typename: String,
        val error: String?,
        val emailAddress: String?,
        val lastName: String?,
        val firstName: String?,
        val id: Int?,
        val employee: Boolean?,
        val lastRetrievedAt: Any?,
        val lessonProgress: List<LessonProgress?>?,
        val flags: Any?,
        val feed: List<Feed?>?,
        val following: List<Following?>?,
        val tasks: List<Task?>?,
        val kids: List<Kid?>?,
        val subscriptions: List<Subscription?>?,
        val account: Account?,
        val devices: List<Device?>?
    ) {
        companion object Companion {
            /**
             * Read and marshaller both use these positions, so FIELDS[5] is id in each. Inserting
             * or removing an entry shifts every later index in both methods and the constructor's
             * argument order along with it. responseName equals fieldName throughout because the
             * query uses no aliases.
             */
            private val FIELDS = arrayOf(
                ResponseField.g.g(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.g.g(
                    responseName = "error",
                    fieldName = "error",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.g(
                    responseName = "emailAddress",
                    fieldName = "emailAddress",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.g(
                    responseName = "lastName",
                    fieldName = "lastName",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.g(
                    responseName = "firstName",
                    fieldName = "firstName",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.d(
                    responseName = "id",
                    fieldName = "id",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.a(
                    responseName = "employee",
                    fieldName = "employee",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.b(
                    responseName = "lastRetrievedAt",
                    fieldName = "lastRetrievedAt",
                    arguments = null,
                    optional = true,
                    fieldType = CustomType.DATE,
                    conditions = null
                ),
                ResponseField.g.e(
                    responseName = "lessonProgress",
                    fieldName = "lessonProgress",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.b(
                    responseName = "flags",
                    fieldName = "flags",
                    arguments = null,
                    optional = true,
                    fieldType = CustomType.JSON,
                    conditions = null
                ),
                ResponseField.g.e(
                    responseName = "feed",
                    fieldName = "feed",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.e(
                    responseName = "following",
                    fieldName = "following",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.e(
                    responseName = "tasks",
                    fieldName = "tasks",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.e(
                    responseName = "kids",
                    fieldName = "kids",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.e(
                    responseName = "subscriptions",
                    fieldName = "subscriptions",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.f(
                    responseName = "account",
                    fieldName = "account",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.e(
                    responseName = "devices",
                    fieldName = "devices",
                    arguments = null,
                    optional = true,
                    conditions = null
                )
            )

            /**
             * The constructor arguments are positional and follow FIELDS order. Only __typename is
             * forced with !!, so a null there throws NullPointerException and no GetUser is built.
             * Every other field is accepted as null.
             */
            fun read(reader: com.apollographql.apollo.api.internal.l): GetUser {
                // FIELDS[7] and FIELDS[9] are the DATE and JSON entries. The cast throws
                // ClassCastException if a reorder puts an entry that is not a ResponseField.d at
                // either position.
                return GetUser(
                    reader.g(FIELDS[0])!!,
                    reader.g(FIELDS[1]),
                    reader.g(FIELDS[2]),
                    reader.g(FIELDS[3]),
                    reader.g(FIELDS[4]),
                    reader.a(FIELDS[5]),
                    reader.c(FIELDS[6]),
                    reader.e(FIELDS[7] as ResponseField.d),
                    reader.h(FIELDS[8]) { _reader ->
                        LessonProgress.Companion.read(_reader)
                    },
                    reader.e(FIELDS[9] as ResponseField.d),
                    reader.h(FIELDS[10]) { _reader ->
                        Feed.Companion.read(_reader)
                    },
                    reader.h(FIELDS[11]) { _reader ->
                        Following.Companion.read(_reader)
                    },
                    reader.h(FIELDS[12]) { _reader ->
                        Task.Companion.read(_reader)
                    },
                    reader.h(FIELDS[13]) { _reader ->
                        Kid.Companion.read(_reader)
                    },
                    reader.h(FIELDS[14]) { _reader ->
                        Subscription.Companion.read(_reader)
                    },
                    reader.f(FIELDS[15]) { _reader ->
                        Account.Companion.read(_reader)
                    },
                    reader.h(FIELDS[16]) { _reader ->
                        Device.Companion.read(_reader)
                    }
                )
            }
        }

        /**
         * Every property is written under its own FIELDS entry, in the order read consumes them.
         * Null values are passed through, not skipped.
         */
        fun marshaller(): k {
            return k.a { writer ->
                writer.c(FIELDS[0], __typename)
                writer.c(FIELDS[1], error)
                writer.c(FIELDS[2], emailAddress)
                writer.c(FIELDS[3], lastName)
                writer.c(FIELDS[4], firstName)
                writer.d(FIELDS[5], id)
                writer.f(FIELDS[6], employee)
                // lastRetrievedAt is typed Any, so whatever object read produced for the DATE
                // field is handed back unchanged.
                writer.a(FIELDS[7] as ResponseField.d, lastRetrievedAt)
                // Null items are written as null through _item?.marshaller(), so item positions
                // are kept. A null list is likewise passed as null.
                writer.b(FIELDS[8], lessonProgress) { _item, listItemWriter ->
                    listItemWriter.a(_item?.marshaller())
                }
                // flags is held as Any, and nothing here checks its structure on the way in or
                // out.
                writer.a(FIELDS[9] as ResponseField.d, flags)
                writer.b(FIELDS[10], feed) { _item, listItemWriter ->
                    listItemWriter.a(_item?.marshaller())
                }
                writer.b(FIELDS[11], following) { _item, listItemWriter ->
                    listItemWriter.a(_item?.marshaller())
                }
                writer.b(FIELDS[12], tasks) { _item, listItemWriter ->
                    listItemWriter.a(_item?.marshaller())
                }
                writer.b(FIELDS[13], kids) { _item, listItemWriter ->
                    listItemWriter.a(_item?.marshaller())
                }
                writer.b(FIELDS[14], subscriptions) { _item, listItemWriter ->
                    listItemWriter.a(_item?.marshaller())
                }
                // account is a single object rather than a list. It is written the same way Data
                // writes getUser.
                writer.e(FIELDS[15], account?.marshaller())
                writer.b(FIELDS[16], devices) { _item, listItemWriter ->
                    listItemWriter.a(_item?.marshaller())
                }
            }
        }

    }

    /**
     * Only __typename is required here. id and deviceToken may each be null on their own.
     */
    data class Device(
        val __typename: String,
        val id: Int?,
        val deviceToken: String?
    ) {
        companion object Companion {
            private val FIELDS = arrayOf(
                ResponseField.g.g(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.g.d(
                    responseName = "id",
                    fieldName = "id",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.g(
                    responseName = "deviceToken",
                    fieldName = "deviceToken",
                    arguments = null,
                    optional = true,
                    conditions = null
                )
            )

            /**
             * A null __typename throws on the !!. The other two fields are accepted as null.
             */
            fun read(reader: com.apollographql.apollo.api.internal.l): Device {
                return Device(
                    reader.g(FIELDS[0])!!,
                    reader.a(FIELDS[1]),
                    reader.g(FIELDS[2])
                )
            }

        }

        /**
         * Writes follow FIELDS and read order: __typename, id, deviceToken.
         */
        fun marshaller(): k {
            return k.a { writer ->
                writer.c(FIELDS[0], __typename)
                writer.d(FIELDS[1], id)
                writer.c(FIELDS[2], deviceToken)
            }
        }

    }

    /**
     * id is Int? here, the same type as GetUser.id.
     */
    data class Account(
        val __typename: String,
        val id: Int?
    ) {
        companion object Companion {
            private val FIELDS = arrayOf(
                ResponseField.g.g(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.g.d(
                    responseName = "id",
                    fieldName = "id",
                    arguments = null,
                    optional = true,
                    conditions = null
                )
            )

            fun read(reader: com.apollographql.apollo.api.internal.l): Account {
                return Account(
                    reader.g(FIELDS[0])!!,
                    reader.a(FIELDS[1])
                )
            }

        }

        fun marshaller(): k {
            return k.a { writer ->
                writer.c(FIELDS[0], __typename)
                writer.d(FIELDS[1], id)
            }
        }

    }

    /**
     * type and deliveryTimeLocal are kept as raw strings, and nothing here parses them.
     */
    data class Subscription(
        val __typename: String,
        val type: String?,
        val enabled: Boolean?,
        val deliveryTimeLocal: String?
    ) {
        companion object Companion {
            private val FIELDS = arrayOf(
                ResponseField.g.g(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.g.g(
                    responseName = "type",
                    fieldName = "type",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.a(
                    responseName = "enabled",
                    fieldName = "enabled",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.g(
                    responseName = "deliveryTimeLocal",
                    fieldName = "deliveryTimeLocal",
                    arguments = null,
                    optional = true,
                    conditions = null
                )
            )

            /**
             * enabled at position 2 is read into a Boolean? and is not forced, so null is allowed.
             */
            fun read(reader: com.apollographql.apollo.api.internal.l): Subscription {
                return Subscription(
                    reader.g(FIELDS[0])!!,
                    reader.g(FIELDS[1]),
                    reader.c(FIELDS[2]),
                    reader.g(FIELDS[3])
                )
            }

        }

        fun marshaller(): k {
            return k.a { writer ->
                writer.c(FIELDS[0], __typename)
                writer.c(FIELDS[1], type)
                writer.f(FIELDS[2], enabled)
                writer.c(FIELDS[3], deliveryTimeLocal)
            }
        }

    }

    /**
     * Kid requires id, name, dob and gender as well as __typename, so it is stricter than most
     * types here. Only grownups may be null. id is a String, the same type as Following.kidId.
     */
    data class Kid(
        val __typename: String,
        val id: String,
        val name: String,
        val dob: Any,
        val gender: String,
        val grownups: List<Grownup?>?
    ) {
        companion object Companion {
            private val FIELDS = arrayOf(
                ResponseField.g.g(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.g.g(
                    responseName = "id",
                    fieldName = "id",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.g.g(
                    responseName = "name",
                    fieldName = "name",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.g.b(
                    responseName = "dob",
                    fieldName = "dob",
                    arguments = null,
                    optional = false,
                    fieldType = CustomType.DATE,
                    conditions = null
                ),
                ResponseField.g.g(
                    responseName = "gender",
                    fieldName = "gender",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.g.e(
                    responseName = "grownups",
                    fieldName = "grownups",
                    arguments = null,
                    optional = true,
                    conditions = null
                )
            )

            /**
             * All five required fields are forced with !!, so any null throws NullPointerException
             * out of this read. Only grownups may be missing.
             */
            fun read(reader: com.apollographql.apollo.api.internal.l): Kid {
                // dob is cast to ResponseField.d before it is read and forced non-null. A wrong
                // entry at position 3 therefore fails with ClassCastException before any null
                // check runs.
                return Kid(
                    reader.g(FIELDS[0])!!,
                    reader.g(FIELDS[1])!!,
                    reader.g(FIELDS[2])!!,
                    reader.e(FIELDS[3] as ResponseField.d)!!,
                    reader.g(FIELDS[4])!!,
                    reader.h(FIELDS[5]) { _reader ->
                        Grownup.Companion.read(_reader)
                    }
                )
            }

        }

        /**
         * grownups uses the same null-item handling as the lists in GetUser, so null entries keep
         * their positions.
         */
        fun marshaller(): k {
            return k.a { writer ->
                writer.c(FIELDS[0], __typename)
                writer.c(FIELDS[1], id)
                writer.c(FIELDS[2], name)
                writer.a(FIELDS[3] as ResponseField.d, dob)
                writer.c(FIELDS[4], gender)
                writer.b(FIELDS[5], grownups) { _item, listItemWriter ->
                    listItemWriter.a(_item?.marshaller())
                }
            }
        }

    }

    /**
     * firstName, accountOwner and id are required, while lastName and userId may be null. id is a
     * String and userId is an Int?, so the two are not interchangeable.
     */
    data class Grownup(
        val __typename: String,
        val firstName: String,
        val lastName: String?,
        val accountOwner: Boolean,
        val id: String,
        val userId: Int?
    ) {
        companion object Companion {
            private val FIELDS = arrayOf(
                ResponseField.g.g(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.g.g(
                    responseName = "firstName",
                    fieldName = "firstName",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.g.g(
                    responseName = "lastName",
                    fieldName = "lastName",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.a(
                    responseName = "accountOwner",
                    fieldName = "accountOwner",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.g.g(
                    responseName = "id",
                    fieldName = "id",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.g.d(
                    responseName = "userId",
                    fieldName = "userId",
                    arguments = null,
                    optional = true,
                    conditions = null
                )
            )

            /**
             * accountOwner is forced with !!, so a null value throws rather than falling back to
             * false.
             */
            fun read(reader: com.apollographql.apollo.api.internal.l): Grownup {
                return Grownup(
                    reader.g(FIELDS[0])!!,
                    reader.g(FIELDS[1])!!,
                    reader.g(FIELDS[2]),
                    reader.c(FIELDS[3])!!,
                    reader.g(FIELDS[4])!!,
                    reader.a(FIELDS[5])
                )
            }

        }

        fun marshaller(): k {
            return k.a { writer ->
                writer.c(FIELDS[0], __typename)
                writer.c(FIELDS[1], firstName)
                writer.c(FIELDS[2], lastName)
                writer.f(FIELDS[3], accountOwner)
                writer.c(FIELDS[4], id)
                writer.d(FIELDS[5], userId)
            }
        }

    }

    /**
     * This type has 22 properties, mapped one to one onto FIELDS[0] through FIELDS[21]. comments
     * is the only non-null list in the whole query, but its items may still be null.
     */
    data class Task(
        val __typename: String,
        val id: Int?,
        val taskId: Int?,
        val title: String?,
        val body: String?,
        val pushTeaser: String?,
        val appTeaser: String?,
        val createdAt: Any?,
        val updatedAt: Any?,
        val savedAt: Any?,
        val sortOrder: Int?,
        val section0: String?,
        val section1: String?,
        val section2: String?,
        val section3: String?,
        val lessonId: Int?,
        val topicId: Int?,
        val why: Any?,
        val liked: Boolean?,
        val likes: Int?,
        val dislikes: Int?,
        val comments: List<Comment?>
    ) {
        companion object Companion {
            private val FIELDS = arrayOf(
                ResponseField.g.g(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.g.d(
                    responseName = "id",
                    fieldName = "id",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.d(
                    responseName = "taskId",
                    fieldName = "taskId",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.g(
                    responseName = "title",
                    fieldName = "title",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.g(
                    responseName = "body",
                    fieldName = "body",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.g(
                    responseName = "pushTeaser",
                    fieldName = "pushTeaser",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.g(
                    responseName = "appTeaser",
                    fieldName = "appTeaser",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.b(
                    responseName = "createdAt",
                    fieldName = "createdAt",
                    arguments = null,
                    optional = true,
                    fieldType = CustomType.DATE,
                    conditions = null
                ),
                ResponseField.g.b(
                    responseName = "updatedAt",
                    fieldName = "updatedAt",
                    arguments = null,
                    optional = true,
                    fieldType = CustomType.DATE,
                    conditions = null
                ),
                ResponseField.g.b(
                    responseName = "savedAt",
                    fieldName = "savedAt",
                    arguments = null,
                    optional = true,
                    fieldType = CustomType.DATE,
                    conditions = null
                ),
                ResponseField.g.d(
                    responseName = "sortOrder",
                    fieldName = "sortOrder",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.g(
                    responseName = "section0",
                    fieldName = "section0",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.g(
                    responseName = "section1",
                    fieldName = "section1",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.g(
                    responseName = "section2",
                    fieldName = "section2",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.g(
                    responseName = "section3",
                    fieldName = "section3",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.d(
                    responseName = "lessonId",
                    fieldName = "lessonId",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.d(
                    responseName = "topicId",
                    fieldName = "topicId",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.b(
                    responseName = "why",
                    fieldName = "why",
                    arguments = null,
                    optional = true,
                    fieldType = CustomType.JSON,
                    conditions = null
                ),
                ResponseField.g.a(
                    responseName = "liked",
                    fieldName = "liked",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.d(
                    responseName = "likes",
                    fieldName = "likes",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.d(
                    responseName = "dislikes",
                    fieldName = "dislikes",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.e(
                    responseName = "comments",
                    fieldName = "comments",
                    arguments = null,
                    optional = false,
                    conditions = null
                )
            )

            /**
             * Positions 7, 8, 9 and 17 (createdAt, updatedAt, savedAt, why) need the
             * ResponseField.d cast. The rest are read directly. The trailing !! on the comments
             * list means a null list throws NullPointerException, while an empty list is accepted.
             */
            fun read(reader: com.apollographql.apollo.api.internal.l): Task {
                return Task(
                    reader.g(FIELDS[0])!!,
                    reader.a(FIELDS[1]),
                    reader.a(FIELDS[2]),
                    reader.g(FIELDS[3]),
                    reader.g(FIELDS[4]),
                    reader.g(FIELDS[5]),
                    reader.g(FIELDS[6]),
                    reader.e(FIELDS[7] as ResponseField.d),
                    reader.e(FIELDS[8] as ResponseField.d),
                    reader.e(FIELDS[9] as ResponseField.d),
                    reader.a(FIELDS[10]),
                    reader.g(FIELDS[11]),
                    reader.g(FIELDS[12]),
                    reader.g(FIELDS[13]),
                    reader.g(FIELDS[14]),
                    reader.a(FIELDS[15]),
                    reader.a(FIELDS[16]),
                    reader.e(FIELDS[17] as ResponseField.d),
                    reader.c(FIELDS[18]),
                    reader.a(FIELDS[19]),
                    reader.a(FIELDS[20]),
                    reader.h(FIELDS[21]) { _reader ->
                        Comment.Companion.read(_reader)
                    }!!
                )
            }

        }

        /**
         * These are 22 writes in FIELDS order. Keep them in step with read when a field is added
         * or moved.
         */
        fun marshaller(): k {
            return k.a { writer ->
                writer.c(FIELDS[0], __typename)
                writer.d(FIELDS[1], id)
                writer.d(FIELDS[2], taskId)
                writer.c(FIELDS[3], title)
                writer.c(FIELDS[4], body)
                writer.c(FIELDS[5], pushTeaser)
                writer.c(FIELDS[6], appTeaser)
                writer.a(FIELDS[7] as ResponseField.d, createdAt)
                writer.a(FIELDS[8] as ResponseField.d, updatedAt)
                writer.a(FIELDS[9] as ResponseField.d, savedAt)
                writer.d(FIELDS[10], sortOrder)
                writer.c(FIELDS[11], section0)
                writer.c(FIELDS[12], section1)
                writer.c(FIELDS[13], section2)
                writer.c(FIELDS[14], section3)
                writer.d(FIELDS[15], lessonId)
                writer.d(FIELDS[16], topicId)
                writer.a(FIELDS[17] as ResponseField.d, why)
                writer.f(FIELDS[18], liked)
                writer.d(FIELDS[19], likes)
                writer.d(FIELDS[20], dislikes)
                writer.b(FIELDS[21], comments) { _item, listItemWriter ->
                    listItemWriter.a(_item?.marshaller())
                }
            }
        }

    }

    /**
     * Everything but __typename may be null. userId and replyToId are Int?, the same type as id.
     */
    data class Comment(
        val __typename: String,
        val id: Int?,
        val body: String?,
        val userId: Int?,
        val displayName: String?,
        val replyToId: Int?,
        val createdAt: Any?,
        val updatedAt: Any?,
        val deletedAt: Any?,
        val liked: Boolean?,
        val likes: Int?
    ) {
        companion object Companion {
            private val FIELDS = arrayOf(
                ResponseField.g.g(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.g.d(
                    responseName = "id",
                    fieldName = "id",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.g(
                    responseName = "body",
                    fieldName = "body",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.d(
                    responseName = "userId",
                    fieldName = "userId",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.g(
                    responseName = "displayName",
                    fieldName = "displayName",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.d(
                    responseName = "replyToId",
                    fieldName = "replyToId",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.b(
                    responseName = "createdAt",
                    fieldName = "createdAt",
                    arguments = null,
                    optional = true,
                    fieldType = CustomType.DATE,
                    conditions = null
                ),
                ResponseField.g.b(
                    responseName = "updatedAt",
                    fieldName = "updatedAt",
                    arguments = null,
                    optional = true,
                    fieldType = CustomType.DATE,
                    conditions = null
                ),
                ResponseField.g.b(
                    responseName = "deletedAt",
                    fieldName = "deletedAt",
                    arguments = null,
                    optional = true,
                    fieldType = CustomType.DATE,
                    conditions = null
                ),
                ResponseField.g.a(
                    responseName = "liked",
                    fieldName = "liked",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.d(
                    responseName = "likes",
                    fieldName = "likes",
                    arguments = null,
                    optional = true,
                    conditions = null
                )
            )

            /**
             * There are eleven positional reads. The DATE entries at positions 6, 7 and 8 need the
             * ResponseField.d cast.
             */
            fun read(reader: com.apollographql.apollo.api.internal.l): Comment {
                return Comment(
                    reader.g(FIELDS[0])!!,
                    reader.a(FIELDS[1]),
                    reader.g(FIELDS[2]),
                    reader.a(FIELDS[3]),
                    reader.g(FIELDS[4]),
                    reader.a(FIELDS[5]),
                    reader.e(FIELDS[6] as ResponseField.d),
                    reader.e(FIELDS[7] as ResponseField.d),
                    reader.e(FIELDS[8] as ResponseField.d),
                    reader.c(FIELDS[9]),
                    reader.a(FIELDS[10])
                )
            }

        }

        fun marshaller(): k {
            return k.a { writer ->
                writer.c(FIELDS[0], __typename)
                writer.d(FIELDS[1], id)
                writer.c(FIELDS[2], body)
                writer.d(FIELDS[3], userId)
                writer.c(FIELDS[4], displayName)
                writer.d(FIELDS[5], replyToId)
                writer.a(FIELDS[6] as ResponseField.d, createdAt)
                writer.a(FIELDS[7] as ResponseField.d, updatedAt)
                writer.a(FIELDS[8] as ResponseField.d, deletedAt)
                writer.f(FIELDS[9], liked)
                writer.d(FIELDS[10], likes)
            }
        }

    }

    /**
     * kidId is String?, the same type as Kid.id, and topicId is Int?, the same as Task.topicId.
     */
    data class Following(
        val __typename: String,
        val topicId: Int?,
        val kidId: String?,
        val priority: Int?,
        val status: String?,
        val createdAt: Any?,
        val updatedAt: Any?
    ) {
        companion object Companion {
            private val FIELDS = arrayOf(
                ResponseField.g.g(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.g.d(
                    responseName = "topicId",
                    fieldName = "topicId",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.g(
                    responseName = "kidId",
                    fieldName = "kidId",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.d(
                    responseName = "priority",
                    fieldName = "priority",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.g(
                    responseName = "status",
                    fieldName = "status",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.b(
                    responseName = "createdAt",
                    fieldName = "createdAt",
                    arguments = null,
                    optional = true,
                    fieldType = CustomType.DATE,
                    conditions = null
                ),
                ResponseField.g.b(
                    responseName = "updatedAt",
                    fieldName = "updatedAt",
                    arguments = null,
                    optional = true,
                    fieldType = CustomType.DATE,
                    conditions = null
                )
            )

            /**
             * Only __typename is forced. The DATE entries at positions 5 and 6 go through the
             * ResponseField.d cast.
             */
            fun read(reader: com.apollographql.apollo.api.internal.l): Following {
                return Following(
                    reader.g(FIELDS[0])!!,
                    reader.a(FIELDS[1]),
                    reader.g(FIELDS[2]),
                    reader.a(FIELDS[3]),
                    reader.g(FIELDS[4]),
                    reader.e(FIELDS[5] as ResponseField.d),
                    reader.e(FIELDS[6] as ResponseField.d)
                )
            }

        }

        fun marshaller(): k {
            return k.a { writer ->
                writer.c(FIELDS[0], __typename)
                writer.d(FIELDS[1], topicId)
                writer.c(FIELDS[2], kidId)
                writer.d(FIELDS[3], priority)
                writer.c(FIELDS[4], status)
                writer.a(FIELDS[5] as ResponseField.d, createdAt)
                writer.a(FIELDS[6] as ResponseField.d, updatedAt)
            }
        }

    }

    /**
     * actions and the four DATE fields are all held as Any. content and icon are plain strings.
     */
    data class Feed(
        val __typename: String,
        val id: Int?,
        val createdAt: Any?,
        val updatedAt: Any?,
        val deletedAt: Any?,
        val respondedAt: Any?,
        val content: String?,
        val actions: Any?,
        val icon: String?
    ) {
        companion object Companion {
            private val FIELDS = arrayOf(
                ResponseField.g.g(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.g.d(
                    responseName = "id",
                    fieldName = "id",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.b(
                    responseName = "createdAt",
                    fieldName = "createdAt",
                    arguments = null,
                    optional = true,
                    fieldType = CustomType.DATE,
                    conditions = null
                ),
                ResponseField.g.b(
                    responseName = "updatedAt",
                    fieldName = "updatedAt",
                    arguments = null,
                    optional = true,
                    fieldType = CustomType.DATE,
                    conditions = null
                ),
                ResponseField.g.b(
                    responseName = "deletedAt",
                    fieldName = "deletedAt",
                    arguments = null,
                    optional = true,
                    fieldType = CustomType.DATE,
                    conditions = null
                ),
                ResponseField.g.b(
                    responseName = "respondedAt",
                    fieldName = "respondedAt",
                    arguments = null,
                    optional = true,
                    fieldType = CustomType.DATE,
                    conditions = null
                ),
                ResponseField.g.g(
                    responseName = "content",
                    fieldName = "content",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.b(
                    responseName = "actions",
                    fieldName = "actions",
                    arguments = null,
                    optional = true,
                    fieldType = CustomType.JSON,
                    conditions = null
                ),
                ResponseField.g.g(
                    responseName = "icon",
                    fieldName = "icon",
                    arguments = null,
                    optional = true,
                    conditions = null
                )
            )

            /**
             * Positions 2 to 5 and 7 take the ResponseField.d cast. Positions 6 and 8 are strings
             * read directly.
             */
            fun read(reader: com.apollographql.apollo.api.internal.l): Feed {
                return Feed(
                    reader.g(FIELDS[0])!!,
                    reader.a(FIELDS[1]),
                    reader.e(FIELDS[2] as ResponseField.d),
                    reader.e(FIELDS[3] as ResponseField.d),
                    reader.e(FIELDS[4] as ResponseField.d),
                    reader.e(FIELDS[5] as ResponseField.d),
                    reader.g(FIELDS[6]),
                    reader.e(FIELDS[7] as ResponseField.d),
                    reader.g(FIELDS[8])
                )
            }

        }

        fun marshaller(): k {
            return k.a { writer ->
                writer.c(FIELDS[0], __typename)
                writer.d(FIELDS[1], id)
                writer.a(FIELDS[2] as ResponseField.d, createdAt)
                writer.a(FIELDS[3] as ResponseField.d, updatedAt)
                writer.a(FIELDS[4] as ResponseField.d, deletedAt)
                writer.a(FIELDS[5] as ResponseField.d, respondedAt)
                writer.c(FIELDS[6], content)
                writer.a(FIELDS[7] as ResponseField.d, actions)
                writer.c(FIELDS[8], icon)
            }
        }

    }

    /**
     * Entries of getUser.lessonProgress. lessonId is Int?, the same type as Task.lessonId.
     */
    data class LessonProgress(
        val __typename: String,
        val lessonId: Int?,
        val isComplete: Boolean?,
        val lastCardViewed: Int?
    ) {
        companion object Companion {
            private val FIELDS = arrayOf(
                ResponseField.g.g(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.g.d(
                    responseName = "lessonId",
                    fieldName = "lessonId",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.a(
                    responseName = "isComplete",
                    fieldName = "isComplete",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.g.d(
                    responseName = "lastCardViewed",
                    fieldName = "lastCardViewed",
                    arguments = null,
                    optional = true,
                    conditions = null
                )
            )

            /**
             * Only __typename is forced. isComplete and lastCardViewed may come back null.
             */
            fun read(reader: com.apollographql.apollo.api.internal.l): LessonProgress {
                return LessonProgress(
                    reader.g(FIELDS[0])!!,
                    reader.a(FIELDS[1]),
                    reader.c(FIELDS[2]),
                    reader.a(FIELDS[3])
                )
            }

        }

        fun marshaller(): k {
            return k.a { writer ->
                writer.c(FIELDS[0], __typename)
                writer.d(FIELDS[1], lessonId)
                writer.f(FIELDS[2], isComplete)
                writer.d(FIELDS[3], lastCardViewed)
            }
        }

    }

    companion object {
        /**
         * The name returned here matches the operation name written at the start of
         * QUERY_DOCUMENT.
         */
        val OPERATION_NAME: m = object : m {
            override fun name(): String = "GetUser"
        }

        /**
         * Each selection block lists the same fields, in the same order, as the FIELDS array of
         * the matching type. Adding a field means editing this text, that type's FIELDS, its
         * constructor, read and marshaller together. Every block selects __typename, which is why
         * every FIELDS array starts with a non-optional __typename entry.
         */
        private val QUERY_DOCUMENT: String = h.a("query GetUser {\n" +
                "  getUser {\n" +
                "    __typename\n" +
                "    error\n" +
                "    emailAddress\n" +
                "    lastName\n" +
                "    firstName\n" +
                "    id\n" +
                "    employee\n" +
                "    lastRetrievedAt\n" +
                "    lessonProgress {\n" +
                "      __typename\n" +
                "      lessonId\n" +
                "      isComplete\n" +
                "      lastCardViewed\n" +
                "    }\n" +
                "    flags\n" +
                "    feed {\n" +
                "      __typename\n" +
                "      id\n" +
                "      createdAt\n" +
                "      updatedAt\n" +
                "      deletedAt\n" +
                "      respondedAt\n" +
                "      content\n" +
                "      actions\n" +
                "      icon\n" +
                "    }\n" +
                "    following {\n" +
                "      __typename\n" +
                "      topicId\n" +
                "      kidId\n" +
                "      priority\n" +
                "      status\n" +
                "      createdAt\n" +
                "      updatedAt\n" +
                "    }\n" +
                "    tasks {\n" +
                "      __typename\n" +
                "      id\n" +
                "      taskId\n" +
                "      title\n" +
                "      body\n" +
                "      pushTeaser\n" +
                "      appTeaser\n" +
                "      createdAt\n" +
                "      updatedAt\n" +
                "      savedAt\n" +
                "      sortOrder\n" +
                "      section0\n" +
                "      section1\n" +
                "      section2\n" +
                "      section3\n" +
                "      lessonId\n" +
                "      topicId\n" +
                "      why\n" +
                "      liked\n" +
                "      likes\n" +
                "      dislikes\n" +
                "      comments {\n" +
                "        __typename\n" +
                "        id\n" +
                "        body\n" +
                "        userId\n" +
                "        displayName\n" +
                "        replyToId\n" +
                "        createdAt\n" +
                "        updatedAt\n" +
                "        deletedAt\n" +
                "        liked\n" +
                "        likes\n" +
                "      }\n" +
                "    }\n" +
                "    kids {\n" +
                "      __typename\n" +
                "      id\n" +
                "      name\n" +
                "      dob\n" +
                "      gender\n" +
                "      grownups {\n" +
                "        __typename\n" +
                "        firstName\n" +
                "        lastName\n" +
                "        accountOwner\n" +
                "        id\n" +
                "        userId\n" +
                "      }\n" +
                "    }\n" +
                "    subscriptions {\n" +
                "      __typename\n" +
                "      type\n" +
                "      enabled\n" +
                "      deliveryTimeLocal\n" +
                "    }\n" +
                "    account {\n" +
                "      __typename\n" +
                "      id\n" +
                "    }\n" +
                "    devices {\n" +
                "      __typename\n" +
                "      id\n" +
                "      deviceToken\n" +
                "    }\n" +
                "  }\n" +
                "}")
    }

}
